/*
 * Activity that only sets the live movie layout, with a companion factory that creates a
 * LiveFragment.
 */
package com.obtarel.model_home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obtarel.model_home.fragment.LiveFragment

class LiveMovieActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_movie)

    }

    companion object {
        /**
         * JvmStatic lets Java callers call newInstance directly on the class, without going
         * through Companion.
         */
        @JvmStatic
        fun newInstance() =LiveFragment()
    }

}

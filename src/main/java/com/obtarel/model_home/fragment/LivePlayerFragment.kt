/*
 * Base for player fragments; main is empty and subclasses supply the layout.
 */
package com.obtarel.model_home.fragment

import com.mcl.kotlin_mvvm.base.BaseFragment

abstract class LivePlayerFragment(resId: Int) : BaseFragment(resId) {
    override fun main() {
    }
}

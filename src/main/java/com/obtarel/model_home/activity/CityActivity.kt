/*
 * Builds a city picker from assets/city.txt, where each non-blank line not starting with # is a
 * letter followed by space-separated cities. LetterManager fills the scroll list with a title row
 * per letter and a row per city, and keeps each title view for the letter index. It also shows the
 * located city. SearchManager filters the same letter groups by substring and asks LetterManager
 * to redraw. Every tap ends in chooseCity, which returns the name and finishes.
 */
package com.obtarel.model_home.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.library_common.constant.ActivityConstant
import com.obtarel.maplibrary.util.GDMapLacationUtil
import com.obtarel.model_home.R
import com.mcl.kotlin_mvvm.base.BaseActivity

/**
 * 城市选择: the current-location city, 全国, then the cities by letter (from assets/city.txt) with a
 * letter index and a search box. The chosen city goes back as result 201 with extra "city".
 */
@Route(path = "/city/activity")
class CityActivity : BaseActivity(R.layout.activity_city) {

    class LetterBean(val title: String, val cities: List<String>)

    private val mLetters: List<LetterBean> by lazy {
        /**
         * The file is read once, on first use, on the calling thread. Example: the line "A Anqing
         * Anshan" gives LetterBean("A", [Anqing, Anshan]).
         */
        assets.open("city.txt").bufferedReader().readLines()
            .filter { it.isNotBlank() && !it.startsWith("#") }
            .map { line -> line.trim().split(" ").let { LetterBean(it[0], it.drop(1)) } }
    }

    /**
     * The managers keep only the activity; their view lookups are getters or run in initView.
     * Building them before the layout is inflated therefore touches no view.
     */
    private val mLetterManager = LetterManager(this)
    private val mSearchManager = SearchManager(this)

    override fun main() {
        findViewById<View>(R.id.mCityBack).singleClick { onBackPressed() }
        mLetterManager.initView()
        mSearchManager.initView()
    }

    fun chooseCity(city: String) {
        setResult(ActivityConstant.RESULT_CODE_SUCCESS_TASK, Intent().putExtra("city", city))
        finish()
    }

    /** City rows under their letters, the letter index, and the current-location city. */
    class LetterManager(val activity: CityActivity) {
        private val list: LinearLayout get() = activity.findViewById(R.id.mCityList)
        private val titles = mutableMapOf<String, View>()

        fun initView() {
            val current = activity.findViewById<TextView>(R.id.mCurrentCity)
            // Until a fix arrives, the current-city label has no click handler. On failure it
            // shows the failure text and stays without one.
            GDMapLacationUtil.getCurrentLocation({ current.text = "定位失败" }) {
                CityActivityShowLocatedCity(this).invoke(it)
                current.singleClick { CityActivityChooseShownCity(this).invoke(current) }
            }
            activity.findViewById<TextView>(R.id.mCityAll).let { all ->
                all.singleClick { CityActivityChooseShownCity(this).invoke(all) }
            }
            val index = activity.findViewById<LinearLayout>(R.id.mCityLetters)
            activity.mLetters.forEach { letterBean ->
                val label = TextView(activity).apply { text = letterBean.title; setPadding(8, 2, 8, 2) }
                label.singleClick { CityActivityScrollToLetter(letterBean, this).invoke(label) }
                index.addView(label)
            }
            // The letter index is built once with every letter, even when a later search shows
            // fewer groups.
            show(activity.mLetters)
        }

        /** Fills the list with these letters and their cities. */
        fun show(letters: List<LetterBean>) {
            list.removeAllViews()
            // titles is cleared together with the views, so it only holds letters shown now.
            titles.clear()
            letters.forEach { letterBean ->
                val title = TextView(activity).apply {
                    text = letterBean.title
                    setBackgroundResource(R.color.color_f4)
                    setPadding(24, 8, 24, 8)
                }
                titles[letterBean.title] = title
                list.addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                letterBean.cities.map { city ->
                    TextView(activity).apply {
                        text = city
                        setPadding(24, 20, 24, 20)
                        singleClick { CityActivityChooseCity(city, this@LetterManager).invoke(this) }
                    }
                }.forEach { list.addView(it) }
            }
        }

        fun scrollToLetterCity(letter: String) {
            // it.top is the title's offset within its parent. A letter filtered out by the search
            // is not in titles, so nothing scrolls.
            titles[letter]?.let { activity.findViewById<ScrollView>(R.id.mCityScroll).scrollTo(0, it.top) }
        }
    }

    /** The search box: cities whose name holds the text; an empty text shows all again. */
    class SearchManager(val activity: CityActivity) {
        private val input: EditText get() = activity.findViewById(R.id.mCitySearch)

        fun initView() {
            input.setOnEditorActionListener(CityActivitySearchOnGo(this))
            activity.findViewById<TextView>(R.id.mCitySearchGo).let { go ->
                go.singleClick { CityActivitySearchOnClick(this).invoke(go) }
            }
        }

        fun search() {
            val text = input.text.toString().trim()
            // Example: a search text keeps only groups holding a city that contains it and drops
            // letters left empty. The new LetterBean copies leave mLetters unchanged for a later
            // empty search.
            val found = if (text.isEmpty()) activity.mLetters else activity.mLetters
                .map { LetterBean(it.title, it.cities.filter { city -> city.contains(text) }) }
                .filter { it.cities.isNotEmpty() }
            activity.mLetterManager.show(found)
        }
    }
}

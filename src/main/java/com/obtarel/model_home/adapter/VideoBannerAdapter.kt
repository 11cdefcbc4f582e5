/*
 * Banner adapter that shows each VideoBannerBean as an image inflated from item_banner_img and
 * reports taps through onItemClick. Each holder sets its click listener once, when it is created;
 * binding only swaps the model that listener reads, so a recycled holder reports the item it
 * currently shows.
 */
package com.obtarel.model_home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.http.VideoBannerBean
import com.youth.banner.adapter.BannerAdapter

class VideoBannerAdapter(
    datas: List<VideoBannerBean>,
    val onItemClick: (VideoBannerBean) -> Unit
) :  BannerAdapter<VideoBannerBean, VideoBannerAdapter.VH>(datas){

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner_img,parent,false)
        return VH(view)
    }

    override fun onBindView(holder: VH, data:  VideoBannerBean, position: Int, size: Int) {
        holder.handleData(data)
    }

    inner class VH(view: View): RecyclerView.ViewHolder(view) {

        /**
         * The layout's root view must be an ImageView, or this cast throws.
         */
        val img = view as ImageView

        /**
         * Replaced on every bind and read when the image is tapped.
         */
        lateinit var  model: VideoBannerBean

        init {
            img.singleClick{
                onItemClick(model)
            }
        }

        fun handleData(data: VideoBannerBean){
            model = data
            data.img.loader(img)
        }
    }
}

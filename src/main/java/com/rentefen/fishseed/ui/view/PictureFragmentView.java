/*
 * Callback contract for a view that receives picture-list content with refresh and more-content
 * flags, plus banner image strings.
 */
package com.rentefen.fishseed.ui.view;

import com.rentefen.fishseed.base.BaseView;
import com.rentefen.fishseed.bean.NewsPublishAll;

import java.util.List;

public interface PictureFragmentView extends BaseView {
    void updatePictureData(boolean ifRefresh, boolean moreContent, List<NewsPublishAll.Data.ContentBean> pictureList, List<String> bannerList);
    void updateBanner(List<String> bannerList);
}

/*
 * Connects a CleanMemoryActivity to the views in its layout, and later drops those links. bind
 * looks up each layout id through the Finder in the given source, casts the found view to the type
 * of the matching field, and stores it on the target. unbind sets the same twenty fields back to
 * null. bind must run before the activity touches any of these fields. Because it uses
 * findRequiredView, a layout that lacks one of the ids makes binding fail instead of leaving that
 * field null.
 */
package com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalribex.applock.cmcmxsecurity.highgard.R;

/**
 * The type bound lets one binder serve CleanMemoryActivity or any subclass of it, since it writes
 * only fields declared on CleanMemoryActivity.
 */
public class CleanMemoryActivity$$ViewBinder<T extends com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.activity.CleanMemoryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: find the view by id in source, then cast it to the field's
   * declared type. The quoted field name passed with each id only labels the error raised when the
   * view is missing or has the wrong type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // One local is reused for every pair, so each cast must come right after its own lookup.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, R.id.app_bar_layout, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.wv, "field 'mWv'");
    target.mWv = finder.castView(view, R.id.wv, "field 'mWv'");
    view = finder.findRequiredView(source, R.id.tv_memory, "field 'mTvMemory'");
    target.mTvMemory = finder.castView(view, R.id.tv_memory, "field 'mTvMemory'");
    view = finder.findRequiredView(source, R.id.tv_memory_message, "field 'mTvMemoryMessage'");
    target.mTvMemoryMessage = finder.castView(view, R.id.tv_memory_message, "field 'mTvMemoryMessage'");
    view = finder.findRequiredView(source, R.id.ll_clean, "field 'mLlClean'");
    target.mLlClean = finder.castView(view, R.id.ll_clean, "field 'mLlClean'");
    view = finder.findRequiredView(source, R.id.lv_process, "field 'mLvProcess'");
    target.mLvProcess = finder.castView(view, R.id.lv_process, "field 'mLvProcess'");
    view = finder.findRequiredView(source, R.id.process_pb_loading, "field 'mProcessPbLoading'");
    target.mProcessPbLoading = finder.castView(view, R.id.process_pb_loading, "field 'mProcessPbLoading'");
    view = finder.findRequiredView(source, R.id.rl_process_loading, "field 'mRlProcessLoading'");
    target.mRlProcessLoading = finder.castView(view, R.id.rl_process_loading, "field 'mRlProcessLoading'");
    view = finder.findRequiredView(source, R.id.fl_item_content, "field 'mFlItemContent'");
    target.mFlItemContent = finder.castView(view, R.id.fl_item_content, "field 'mFlItemContent'");
    view = finder.findRequiredView(source, R.id.tv_clean_up, "field 'mTvCleanUp'");
    target.mTvCleanUp = finder.castView(view, R.id.tv_clean_up, "field 'mTvCleanUp'");
    view = finder.findRequiredView(source, R.id.rl_clean, "field 'mRlClean'");
    target.mRlClean = finder.castView(view, R.id.rl_clean, "field 'mRlClean'");
    view = finder.findRequiredView(source, R.id.tv_ad_success, "field 'mTvAdSuccess'");
    target.mTvAdSuccess = finder.castView(view, R.id.tv_ad_success, "field 'mTvAdSuccess'");
    view = finder.findRequiredView(source, R.id.ll_second_in_rocket, "field 'mLlSecondInRocket'");
    target.mLlSecondInRocket = finder.castView(view, R.id.ll_second_in_rocket, "field 'mLlSecondInRocket'");
    view = finder.findRequiredView(source, R.id.rl_ad_top, "field 'mRlAdTop'");
    target.mRlAdTop = finder.castView(view, R.id.rl_ad_top, "field 'mRlAdTop'");
    view = finder.findRequiredView(source, R.id.ad_view_1, "field 'mAdView1'");
    target.mAdView1 = finder.castView(view, R.id.ad_view_1, "field 'mAdView1'");
    view = finder.findRequiredView(source, R.id.tv_flash_install, "field 'mTvFlashInstall'");
    target.mTvFlashInstall = finder.castView(view, R.id.tv_flash_install, "field 'mTvFlashInstall'");
    view = finder.findRequiredView(source, R.id.ll_flash_ad, "field 'mLlFlashAd'");
    target.mLlFlashAd = finder.castView(view, R.id.ll_flash_ad, "field 'mLlFlashAd'");
    view = finder.findRequiredView(source, R.id.ll_ad, "field 'mLlAd'");
    target.mLlAd = finder.castView(view, R.id.ll_ad, "field 'mLlAd'");
    view = finder.findRequiredView(source, R.id.sv_ad, "field 'mSvAd'");
    target.mSvAd = finder.castView(view, R.id.sv_ad, "field 'mSvAd'");
  }

  /**
   * Clears only the references that bind set and leaves the views themselves alone. After this
   * call every one of these fields on the target reads null until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mWv = null;
    target.mTvMemory = null;
    target.mTvMemoryMessage = null;
    target.mLlClean = null;
    target.mLvProcess = null;
    target.mProcessPbLoading = null;
    target.mRlProcessLoading = null;
    target.mFlItemContent = null;
    target.mTvCleanUp = null;
    target.mRlClean = null;
    target.mTvAdSuccess = null;
    target.mLlSecondInRocket = null;
    target.mRlAdTop = null;
    target.mAdView1 = null;
    target.mTvFlashInstall = null;
    target.mLlFlashAd = null;
    target.mLlAd = null;
    target.mSvAd = null;
  }
}

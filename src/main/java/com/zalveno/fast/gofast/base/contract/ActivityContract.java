/*
 * Hooks a base activity calls during onCreate: layout id first, then view setup, then data
 * loading.
 */
package com.zalveno.fast.gofast.base.contract;

/**
 *@描述：Activity的契约接口
 */
public interface ActivityContract {
    public int getLayoutId();
    
    public void initViews();
    
    public void initData();
}

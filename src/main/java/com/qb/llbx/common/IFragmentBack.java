/*
 * One-method hook for going back from a fragment page.
 */
package com.qb.llbx.common;

/**
 * 页面返回
 **/
public interface IFragmentBack {
    void backFragment();
}

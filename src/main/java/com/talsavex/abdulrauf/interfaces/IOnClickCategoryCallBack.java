/*
 * Declares one callback that receives a tapped item's position.
 */
package com.talsavex.abdulrauf.interfaces;

public interface IOnClickCategoryCallBack {
    void onClickCategoryItem(int position);
}

/*
 * Single-method callback that receives an item string and an integer id.
 */
package com.talvemex.omtech.activity;

public interface OnSpinerItemClick {
    void onClick(String item, int id);
}

package com.dalrelio.coloringgradientkawaii.util;

/**
 * The sounds that Sound plays.
 */
public enum SoundType {
    CLICK
}

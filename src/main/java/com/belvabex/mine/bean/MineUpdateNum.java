package com.belvabex.mine.bean;

/**
 * Counts of news on the Mine tab's rows.
 */
public class MineUpdateNum {
}

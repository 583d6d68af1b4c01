package com.belvabex.mine.party.service

/**
 * 操作日期
 */
class ChangeDateEvent(val date:String)

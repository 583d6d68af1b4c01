/*
 * Lenient parsing maps empty or malformed text to zero; payment needs both a positive total and a
 * positive item count.
 */
package com.belvabex.bulter.tenement.bean

fun BottomPayViewData.canPay() = chooseTotalMoney.parseFloat() > 0 && chooseTotalItems.parseInt() > 0
fun String.parseInt() = if(this.isEmpty()) 0 else try { this.toInt()} catch (e: NumberFormatException) {0}
fun String.parseFloat() = if(this.isEmpty()) 0F else try { this.toFloat()} catch (e: NumberFormatException) {0F}

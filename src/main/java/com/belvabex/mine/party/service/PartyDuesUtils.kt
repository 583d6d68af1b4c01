/*
 * Helpers for party-dues screens that split "year-month" strings on a hyphen and classify a
 * month's payment status. getStatus compares the selected and current year and month through the
 * private numeric parsers, which turn any part that cannot be parsed into 0.
 */
package com.belvabex.mine.party.service

class PartyDuesUtils {
    companion object {
        /**
         * These four codes serve both as the status getStatus returns and as the orderStatus
         * values it accepts.
         */
        const val PAY_STATUS_PAYED = 1
        const val PAY_STATUS_PAST  = 2
        const val PAY_STATUS_CUR  = 3
        const val PAY_STATUS_WILL  = 4

        fun getYear(date:String) : String {
            return if(!date.contains("-"))""
            else date.split("-")[0]
        }
        fun getMonth(date:String) : String {
            return if(!date.contains("-"))""
            else date.split("-")[1]
        }

        /**
         * Any parse failure becomes 0, including the empty string from a date with no hyphen, so
         * such a date compares as year 0.
         */
        private fun getYearValue(date:String) : Int {
            return try{
                getYear(date).toInt()
            } catch (e:NumberFormatException){
                0
            }
        }

        private fun getMonthValue(date:String) : Int {
            return try{
                getMonth(date).toInt()
            } catch (e:NumberFormatException){
                0
            }
        }

        //返回格式为yyyy年MM月
        fun getDateStr(date:String) : String {
            if(!date.contains("-"))return date
            val array = date.split("-")
            if(array.size < 2)return date
            return array[0] + "年" + array[1] + "月"
        }

        /**
         * @param  curDate 当前系统时间
         * @param  selectDate 所选年月
         * @param  orderStatus 订单状态，2、3、4视为已缴费，1按日期判断
         * @param overCollectionTime 是否超过收费时间期限
         * @return 缴费状态 1-已缴费  2-未缴费(过去)
         *              3-未缴费(当前),4-未缴费(将来)，其他为0
         */
        fun getStatus(curDate:String,selectDate:String,orderStatus:Int,overCollectionTime:Boolean) : Int{
            // An orderStatus of 2, 3 or 4 counts as paid, 1 is decided by date, and any other
            // value gives 0.
            if (PAY_STATUS_PAST == orderStatus) {
                return PAY_STATUS_PAYED
            }else if(PAY_STATUS_CUR == orderStatus){
                return PAY_STATUS_PAYED
            }else if(PAY_STATUS_WILL == orderStatus){
                return PAY_STATUS_PAYED
            }else if(PAY_STATUS_PAYED == orderStatus){
                //selectDate和curDate年月的关系
                if(getYearValue(selectDate) >= getYearValue(curDate)){
                    if(getYearValue(selectDate) == getYearValue(curDate)){
                        if(getMonthValue(selectDate) > getMonthValue(curDate)) {
                            return PAY_STATUS_WILL
                        } else if (getMonthValue(selectDate) == getMonthValue(curDate)) {
                            if (!overCollectionTime) {
                                return PAY_STATUS_CUR
                            }
                            return PAY_STATUS_PAST
                        }
                        return PAY_STATUS_PAST
                    }
                    return PAY_STATUS_WILL
                }
                return PAY_STATUS_PAST
            }
            return 0
        }
    }
}

/*
 * Groups the server's status and category codes into nested holder classes, one per code family,
 * each holding fixed string values made of a family prefix plus a sequence number. There are no
 * methods and no mutable state. Every field is a public static final String initialised from a
 * literal, so it is a compile-time constant. Its value is copied into each class that reads it
 * when that class is compiled, so a changed value here reaches callers only after they are
 * rebuilt. Because the values are constants, they can also serve as case labels in a switch on a
 * String.
 */
package com.pelmemex.finance.setting;

/**
 * 服务器码表
 *
 */
public class CodeTables {
    /**
     * Values run from D01 to D15 with no gaps. Each Javadoc block attaches only to the field
     * directly below it, so code02, code03, code06, code07 and the other unlabelled fields carry
     * no description of their own, even when they follow a labelled one.
     */
    public static class DiscountCodes{
        /**
         * 现金活期(优惠券、加息券)
         */
        public static final String code01="D01";
        public static final String code02="D02";
        public static final String code03="D03";

        /**
         * 散标：优惠券
         */
        public static final String code04="D04";

        /**
         * 散标：加息券--满抵满
         */
        public static final String code05="D05";
        public static final String code06="D06";
        public static final String code07="D07";

        /**
         * 散标：加息券--满抵红
         */
        public static final String code08="D08";
        public static final String code09="D09";
        public static final String code10="D10";

        /**
         * 散标：加息券--红抵红
         */
        public static final String code11="D11";
        public static final String code12="D12";
        public static final String code13="D13";

        /**
         * code14 has no description; the comment that follows belongs to code15.
         */
        public static final String code14="D14";
        /**
         * 现金活期：推荐有礼
         */
        public static final String code15="D15";

    }

    /**
     * Holds Z01 to Z18 with no gaps, and each field's number matches the digits in its value. None
     * of these fields carries a description.
     */
    public static class ZoneCodes{
        public static final String code01 ="Z01";
        public static final String code02 ="Z02";
        public static final String code03 ="Z03";
        public static final String code04 ="Z04";
        public static final String code05 ="Z05";
        public static final String code06 ="Z06";
        public static final String code07 ="Z07";
        public static final String code08 ="Z08";
        public static final String code09 ="Z09";
        public static final String code10 ="Z10";
        public static final String code11 ="Z11";
        public static final String code12 ="Z12";
        public static final String code13 ="Z13";
        public static final String code14 ="Z14";
        public static final String code15 ="Z15";
        public static final String code16 ="Z16";
        public static final String code17 ="Z17";
        public static final String code18 ="Z18";
        

    }

    /**
     * Holds X01 to X12 with no gaps and no descriptions; the field number always equals the
     * numeric part of the value.
     */
    public static class ExchangeCodes{
        public static final String code01 = "X01";
        public static final String code02 = "X02";
        public static final String code03 = "X03";
        public static final String code04 = "X04";
        public static final String code05 = "X05";
        public static final String code06 = "X06";
        public static final String code07 = "X07";
        public static final String code08 = "X08";
        public static final String code09 = "X09";
        public static final String code10 = "X10";
        public static final String code11 = "X11";
        public static final String code12 = "X12";
    }

    /**
     * Holds T01 to T12. The trailing notes label some of the values; code04, code06 and code08
     * have none.
     */
    public static class TransferCodes{
        public static final String code01 ="T01";//已成功
        public static final String code02 ="T02";//待处理
        public static final String code03 ="T03";//处理中
        public static final String code04 ="T04";
        public static final String code05 ="T05";//交易失败
        public static final String code06 ="T06";
        public static final String code07 ="T07";//交易行业
        public static final String code08 ="T08";
        public static final String code09 ="T09";//正在投资
        public static final String code10 ="T10";//等待付款
        public static final String code11 ="T11";//还款中
        public static final String code12 ="T12";//提现转账中//提现受理中

    }


    /**
     * No field holds W02, because code01 is followed directly by code03. The table therefore has
     * 24 constants, covering W01 and W03 to W25, and a lookup that counts up from code01 would not
     * find a second entry.
     */
    public static class WithdrawCodes{
        public static final String code01 ="W01";
        public static final String code03 ="W03";
        public static final String code04 ="W04";
        public static final String code05 ="W05";
        public static final String code06 ="W06";
        public static final String code07 ="W07";
        public static final String code08 ="W08";
        public static final String code09 ="W09";
        public static final String code10 ="W10";
        public static final String code11 ="W11";
        public static final String code12 ="W12";
        public static final String code13 ="W13";
        public static final String code14 ="W14";
        public static final String code15 ="W15";
        public static final String code16 ="W16";
        public static final String code17 ="W17";
        public static final String code18 ="W18";
        public static final String code19 ="W19";
        public static final String code20 ="W20";
        public static final String code21 ="W21";
        public static final String code22 ="W22";
        public static final String code23 ="W23";
        /**
         * 绑定新卡失败
         */
        public static final String code24 ="W24";
        /**
         * 提现申请中
         */
        public static final String code25 ="W25";
    }

    /**
     * Several descriptions repeat on consecutive codes: R01 and R02, R03 and R04, R07 and R08, R10
     * and R11, R15 and R16, and R17 and R18. One label can therefore map to two values, and
     * comparing a value against only one constant of a pair would miss the other. code06, code09,
     * code12 to code14 and code19 to code24 have no description.
     */
    public static class RechargeCodes{
        /**
         * 充值到账
         */
        public static final String code01 ="R01";
        /**
         * 充值到账
         */
        public static final String code02 ="R02";
        /**
         * 投资
         */
        public static final String code03 ="R03";
        /**
         * 投资
         */
        public static final String code04 ="R04";
        /**
         * 付息
         */
        public static final String code05 ="R05";
        public static final String code06 ="R06";
        /**
         * 提现申请
         */
        public static final String code07 ="R07";
        /**
         * 提现申请
         */
        public static final String code08 ="R08";

        public static final String code09 ="R09";
        /**
         * 回款入账
         */
        public static final String code10 ="R10";
        /**
         * 回款入账
         */
        public static final String code11 ="R11";
        public static final String code12 ="R12";
        public static final String code13 ="R13";
        public static final String code14 ="R14";
        /**
         * 提现失败
         */
        public static final String code15 ="R15";
        /**
         * 提现失败
         */
        public static final String code16 ="R16";
        /**
         * 投资撤销
         */
        public static final String code17 ="R17";
        /**
         * 投资撤销.
         */
        public static final String code18 ="R18";
        public static final String code19 ="R19";
        public static final String code20 ="R20";
        public static final String code21 ="R21";
        public static final String code22 ="R22";
        public static final String code23 ="R23";
        public static final String code24 ="R24";
    }


    /**
     * Values use the two-letter prefix LT and run from LT01 to LT17. A test such as
     * startsWith("L") is true both for these and for the LoanCodes values. For example,
     * "LT01".startsWith("L") and "L01".startsWith("L") both succeed, so the families must be told
     * apart by the full string.
     */
    public static class LtCodes{
        public static final String code01 ="LT01";
        public static final String code02 ="LT02";
        public static final String code03 ="LT03";
        public static final String code04 ="LT04";
        public static final String code05 ="LT05";
        public static final String code06 ="LT06";
        public static final String code07 ="LT07";
        public static final String code08 ="LT08";
        public static final String code09 ="LT09";
        public static final String code10 ="LT10";
        public static final String code11 ="LT11";
        public static final String code12 ="LT12";
        public static final String code13 ="LT13";
        public static final String code14 ="LT14";
        public static final String code15 ="LT15";
        public static final String code16 ="LT16";
        public static final String code17 ="LT17";

    }

    /**
     * Holds ZC01 to ZC24 with no gaps. The prefix overlaps with ZoneCodes: "ZC05".startsWith("Z")
     * is true, just as it is for "Z05", so matching on the first letter alone mixes the two
     * tables.
     */
    public static class ZcCodes{
        public static final String code01 ="ZC01";
        public static final String code02 ="ZC02";
        public static final String code03 ="ZC03";
        public static final String code04 ="ZC04";
        public static final String code05 ="ZC05";
        public static final String code06 ="ZC06";
        public static final String code07 ="ZC07";
        public static final String code08 ="ZC08";
        public static final String code09 ="ZC09";
        public static final String code10 ="ZC10";
        public static final String code11 ="ZC11";
        public static final String code12 ="ZC12";
        public static final String code13 ="ZC13";
        public static final String code14 ="ZC14";
        public static final String code15 ="ZC15";
        public static final String code16 ="ZC16";
        public static final String code17 ="ZC17";
        public static final String code18 ="ZC18";
        public static final String code19 ="ZC19";
        public static final String code20 ="ZC20";
        public static final String code21 ="ZC21";
        public static final String code22 ="ZC22";
        public static final String code23 ="ZC23";
        public static final String code24 ="ZC24";

    }

    /**
     * The smallest table, L01 to L05. Its single-letter prefix is also the first letter of every
     * LtCodes value.
     */
    public static class LoanCodes{
        public static final String code01 ="L01";
        public static final String code02 ="L02";
        public static final String code03 ="L03";
        public static final String code04 ="L04";
        public static final String code05 ="L05";
    }

    /**
     * Holds C01 to C18 with no gaps. Only code13, code15 and code16 carry Javadoc descriptions,
     * and code17 and code18 carry only trailing notes.
     */
    public static class CouponCodes{
        public static final String code01 ="C01";
        public static final String code02 ="C02";
        public static final String code03 ="C03";
        public static final String code04 ="C04";
        public static final String code05 ="C05";
        public static final String code06 ="C06";
        public static final String code07 ="C07";
        public static final String code08 ="C08";
        public static final String code09 ="C09";
        public static final String code10 ="C10";
        public static final String code11 ="C11";
        public static final String code12 ="C12";
        /**
         * 现金活期推荐有礼
         */
        public static final String code13 ="C13";
        public static final String code14 ="C14";
        /**
         * 大转盘活动活期
         */
        public static final String code15 ="C15";
        /**
         * 大转盘活动定期
         */
        public static final String code16 ="C16";
        public static final String code17 ="C17";//暂无
        public static final String code18 ="C18";//暂无
    }

    /**
     * Holds DT01 to DT19. Like LtCodes and ZcCodes, these values share their first letter with a
     * single-letter family, DiscountCodes here, so "DT04" and "D04" differ only after the first
     * character.
     */
    public static class DetailCodes{
        public static final String code01 = "DT01";
        public static final String code02 = "DT02";
        public static final String code03 = "DT03";
        public static final String code04 = "DT04";
        public static final String code05 = "DT05";
        public static final String code06 = "DT06";
        public static final String code07 = "DT07";
        public static final String code08 = "DT08";
        public static final String code09 = "DT09";
        public static final String code10 = "DT10";
        public static final String code11 = "DT11";
        public static final String code12 = "DT12";
        public static final String code13 = "DT13";
        public static final String code14 = "DT14";
        public static final String code15 = "DT15";
        public static final String code16 = "DT16";
        public static final String code17 = "DT17";
        public static final String code18 = "DT18";
        public static final String code19 = "DT19";

    }

    /**
     * Unlike every other table, the field names and values have no zero padding. The fields are
     * code1 to code4, holding TAB1 to TAB4, so no field named code01 exists here.
     */
    public static class TabCodes{
        public static final String code1="TAB1";
        public static final String code2="TAB2";
        public static final String code3="TAB3";
        public static final String code4="TAB4";
    }
}

/*
 * Turns integer indices, such as ones read from layout attributes, into InputRule values, and
 * turns each rule into a new InputFormatter. An index with no match parses to null, and
 * createFormatter returns null for a null rule.
 */
package com.pelmemex.finance.widgets.inputview;

public class EditInputFactory {

    /**
     * Each rule has a fixed integer index, and parseInputRule looks rules up by it.
     */
    public enum InputRule{
        Integer(0),Decimal(1),PhoneNum(2),ForbidChinese(3),BankCard(4),OnlyChinese(5),UserCardId(6),AmoutInteger(7);

        private int index ;
        InputRule(int index){
            this.index = index ;
        }

        /**
         * Scans values() in order. Any index without a match, for example -1, returns null.
         */
        public static InputRule parseInputRule(int index) {
            for (InputRule inputRule : InputRule.values()) {
                if (inputRule.index == index) {
                    return inputRule;
                }
            }
            return null;
        }
    }

    /**
     * Builds a new formatter on every call, so each EditText gets its own watcher and its own
     * state. A null rule gives a null formatter.
     */
    public static InputFormatter createFormatter(InputRule rule){
        InputFormatter formatter=null;
        if(rule!=null) {
            switch (rule) {
                case Integer:
                    formatter = new IntegerFormatter();
                    break;
                case Decimal:
                    formatter = new DecimalFormatter();
                    break;
                case PhoneNum:
                    // PhoneNum and BankCard use the same grouping formatter and differ only in
                    // their group sizes.
                    formatter=new GroupedDigitsFormatter(PHONE_GROUPS);
                    break;
                case ForbidChinese:
                    formatter=new ForbidChineseFormatter();
                    break;
                case BankCard:
                    formatter=new GroupedDigitsFormatter(BANK_CARD_GROUPS);
                    break;
                case OnlyChinese:
                    formatter=new ChineseNameWatcher();
                    break;
                case UserCardId:
                    formatter=new IdCardTextWatcher();
                    break;
                case AmoutInteger:
                    formatter=new AmountIntegerFormatter();
                    break;

            }
        }
        return formatter;
    }

    /**
     * Phone groups add up to 11 digits, and bank card groups add up to 24.
     */
    private static final int[] PHONE_GROUPS={3,4,4};
    private static final int[] BANK_CARD_GROUPS={4,4,4,4,4,4};

}

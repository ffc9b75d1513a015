/*
 * Translates an EditViewType into the mode number that KeyBoardEditText.setInputMethod takes,
 * where -1 keeps the system keyboard.
 */
package com.pelmemex.finance.widgets.keyboard;

/**
 * 输入框键盘类型工厂
 */
public class EditViewTypeFactory {

  /**
   * 根据类型为输入框设置键盘
   */
  public static void applyType(KeyBoardEditText editText, EditViewTypeFactory.EditViewType editViewType) {
    // A null type matches no branch and leaves the field unchanged.
    if(editViewType==EditViewType.DEFAULT){
      editText.setInputMethod(-1);
    }else if(editViewType==EditViewType.KEYBOARD){
      editText.setInputMethod(2);
    }else if(editViewType==EditViewType.IDENTIFY){
      editText.setInputMethod(3);
    }else if(editViewType==EditViewType.AMOUNT){
      editText.setInputMethod(4);
    }

  }

  /**
   * 输入框类型枚举
   */
  public static enum EditViewType {
    DEFAULT(-1), KEYBOARD(1), IDENTIFY(2), AMOUNT(3);

    EditViewType(int index) {
      this.index = index;
    }

    private int index;

    /**
     * Matches on the enum's own index, not on the number applyType passes on; for example 3 gives
     * AMOUNT, and an unmatched value such as 4 gives null.
     */
    public static EditViewType parseEditViewType(int editViewType) {
      EditViewType[] editViewTypes = EditViewType.values();
      EditViewType targetEditViewType = null;
      for (EditViewType type : editViewTypes) {
        if (type.index == editViewType) {
          targetEditViewType = type;
          break;
        }
      }
      return targetEditViewType;
    }
  }

}

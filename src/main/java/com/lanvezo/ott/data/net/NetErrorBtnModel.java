/*
 * Error reply with a code, a message and a titled list of dialog entries, each pairing a type with
 * display text.
 */
package com.lanvezo.ott.data.net;

import java.util.List;

public class NetErrorBtnModel {
    public int code;
    public String msg;//结果信息
    public List<NetErrorDialogData> dialog;//提示列表
    public String dialogTitle;//提示标题
    public String benefit;//信息详情

    public class NetErrorDialogData{
        public String type;
        public String text;//提示文字
    }
}

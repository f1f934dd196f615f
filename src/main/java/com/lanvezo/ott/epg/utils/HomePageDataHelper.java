/*
 * Turns a JSON array of home page lines into one flat list of display models. Each line may add a
 * title model, followed by one block model per item, with the block type chosen by the item's
 * componentName. The rowItemCounts array of a line says how many consecutive items fill each row.
 * Each block records that count as its row count. getRowWidth computes the usable pixel width of a
 * row from the screen width.
 */
package com.lanvezo.ott.epg.utils;

import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemBannerBlockModel;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemCommonBlockModel;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemModel;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemPlayerModel;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemRowSpan2Model;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemTitleModel;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理推荐位的数据
 */
public class HomePageDataHelper {

    /**
     * Every exception is caught, so the method never throws. If parsing fails midway, it returns
     * whatever models were added before the failure, and an empty list if the input string is not
     * a JSON array.
     */
    public static List<EpgHomeItemModel> dealWithJsonStringData(String _jsonStr) {
        List<EpgHomeItemModel> _newDatas = new ArrayList<>();
        Gson parser = new Gson();

        try {
            // The top level must be a JSON array; one element of it is one home page line.
            JsonArray jsonArray = JsonParser.parseString(_jsonStr).getAsJsonArray();
            //per line item
            for (JsonElement lineItem : jsonArray) {
                //title
                EpgHomeItemTitleModel titleModel = parser.fromJson(lineItem, EpgHomeItemTitleModel.class);
                // A title is skipped when it is empty or equals the literal 类型. A null title
                // passes both checks and is added.
                if (!"".equals(titleModel.getTitle()) && !"类型".equals(titleModel.getTitle())) {
                    _newDatas.add(titleModel);
                }


                // Both arrays must exist on every line. If either is missing, a
                // NullPointerException aborts all remaining lines through the catch block.
                JsonArray rowItemCounts = lineItem.getAsJsonObject().get("rowItemCounts").getAsJsonArray();
                JsonArray items = lineItem.getAsJsonObject().get("items").getAsJsonArray();


                // pos walks items across all rows of the line. Example: rowItemCounts [2,3] reads
                // items 0–1 with a row count of 2, then items 2–4 with a row count of 3.
                int pos = 0;
                for (JsonElement rowItemCount : rowItemCounts) {
                    int spanSize = rowItemCount.getAsInt();
                    for (int i = 0; i < spanSize; i++) {
                        // If the counts add up to more than items.size(), items.get throws, and
                        // the line stays partly processed.
                        JsonElement jsonElement = items.get(pos);
                        if (jsonElement.isJsonObject()) {
                            String componentName = jsonElement.getAsJsonObject().get("componentName").getAsString();
                            // A banner line shows no title: the title model added for this line is
                            // removed before the banner is added.
                            if (HomePageItemProperties.componentName_type_banner.equals(componentName)) {
                                //移除标题栏
                                _newDatas.remove(titleModel);

                                //banner
                                EpgHomeItemBannerBlockModel bannerModel = parser.fromJson(jsonElement, EpgHomeItemBannerBlockModel.class);
                                bannerModel.setRowCount(spanSize);
                                _newDatas.add(bannerModel);
                            } else if (HomePageItemProperties.componentName_type_rowspan2.equals(componentName)) {
                                EpgHomeItemRowSpan2Model rowSpan2Model = parser.fromJson(jsonElement, EpgHomeItemRowSpan2Model.class);
                                rowSpan2Model.setRowCount(spanSize);
                                _newDatas.add(rowSpan2Model);
                            } else if (HomePageItemProperties.componentName_type_common_block.equals(componentName)) {
                                //common
                                EpgHomeItemCommonBlockModel model = parser.fromJson(jsonElement, EpgHomeItemCommonBlockModel.class);
                                model.setRowCount(spanSize);
                                _newDatas.add(model);
                            } else if (HomePageItemProperties.componentName_type_player.equals(componentName)) {
                                EpgHomeItemPlayerModel playerModel = parser.fromJson(jsonElement, EpgHomeItemPlayerModel.class);
                                playerModel.setRowCount(spanSize);
                                _newDatas.add(playerModel);
                            }
                        } else {
                            jsonElement.isJsonNull();
                        }

                        // pos advances for non-object items too, so later items stay aligned with
                        // their row counts.
                        pos += 1;
                    }
                }
            }
        } catch (Exception _e) {
            _e.printStackTrace();
        }

        return _newDatas;
    }

    /**
     * 一行的可用宽度
     *
     * @param horizontal 一行的个数
     * @param margin     左右边距
     * @param spacing    间距
     * @return 宽度
     */
    public static float getRowWidth(int horizontal, int margin, int spacing) {
        // Screen width minus both side margins minus the gaps between items. Example: 1920 − 2·40
        // − 20·(4−1) = 1780 for 4 items. With horizontal 0 the gap term becomes negative, which
        // adds one spacing back.
        return DensityUtil.getScreenWith(GlobalContext.getInstance().getContext()) - margin * 2 - spacing * (horizontal - 1);
    }
}

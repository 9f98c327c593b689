/*
 * Holder a JSON parser fills from the expression reply; the nested ExpressionData class puts the
 * list at data.expression.
 */
package com.baijiayun.playback.bean;

import com.baijiayun.playback.bean.models.LPExpressionModel;

import java.util.List;

/** Body of getExpressionInfo: {data:{expression:[...]}}. */
public class ExpressionBean {
    public ExpressionData data;

    public static class ExpressionData {
        public List<LPExpressionModel> expression;
    }
}

/*
 * Static helper with no state; DataDetailPage_new calls getData_T_V_New from its getTableFormation
 * callback with the format rows and the value rows it saved earlier.
 */
package com.bribevan.activity;

import com.gs.model.ItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Puts a record's values together with its table layout. */
public class DealData {

	/** Layout row key: the column of the field in the record. */
	public static final String FIELD_NAME = "FIELD_NAME";
	/** Layout row key: the label shown for the field. */
	public static final String FIELD_LABEL = "FIELD_LABEL";

	/**
	 * One item per layout row (getTableFormation), in the layout's order, with the value of its
	 * column in the first record (getDetailInformation); a missing value is "". No record gives
	 * no items.
	 */
	public static List<ItemBean> getData_T_V_New(List<Map<String, Object>> list_table,
			List<Map<String, Object>> list_value) {
		List<ItemBean> items = new ArrayList<ItemBean>();
		// A null list on either side, or an empty value list, returns an empty list, which the
		// caller shows as no data.
		if (list_table == null || list_value == null || list_value.size() == 0) {
			return items;
		}
		Map<String, Object> record = list_value.get(0);
		for (Map<String, Object> field : list_table) {
			String name = (String) field.get(FIELD_NAME);
			// Every format row makes an item even when its column is missing from the record: a
			// row with FIELD_NAME "PRICE" and a record without PRICE gives an item whose value is
			// "".
			Object value = record.get(name);
			ItemBean bean = new ItemBean();
			bean.setFieldName(name);
			bean.setLabel((String) field.get(FIELD_LABEL));
			bean.setValue(value == null ? "" : value.toString());
			items.add(bean);
		}
		return items;
	}
}

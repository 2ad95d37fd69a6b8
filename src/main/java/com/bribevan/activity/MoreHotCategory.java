/*
 * onCreate flattens the category data from the VISIT_DATA extra into two parallel lists: choices
 * holds ids and names, names holds the displayed text, so one list position indexes both.
 * Sub-categories whose name starts with 全部 are left out. onItemClick reads the choice at the
 * tapped position and looks up its OP_ID by sub-category name before returning.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gs.util.VisitSQL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加商户时选择分类：列出 VISIT_DATA（VisitSQL）的各个小类，点中一项即以结果码 123 返回它的大类、小类和
 * OP_ID（dl_idStr、dl_nameStr、xl_idStr、xl_nameStr、op_id_lb）。
 */
public class MoreHotCategory extends Activity implements OnItemClickListener, View.OnClickListener {

	private VisitSQL visitSQL;
	/**
	 * Each entry holds the big-category id, big-category name, sub-category id and sub-category
	 * name, in the order of the result extras.
	 */
	private List<String[]> choices = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TopBar.show(this, R.layout.more_hot_category, "选择分类", this);

		visitSQL = (VisitSQL) getIntent().getSerializableExtra("VISIT_DATA");
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, Integer> category : visitSQL.getCategoryMenuMap().entrySet()) {
			// getCategoryData needs an entry for every key of getCategoryMenuMap; otherwise get
			// returns null here.
			for (Map.Entry<String, Integer> sub : visitSQL.getCategoryData().get(category.getKey()).entrySet()) {
				if (!sub.getKey().startsWith("全部")) {
					// Ids become strings through concatenation, so 7 becomes "7".
					choices.add(new String[] { "" + category.getValue(), category.getKey(), "" + sub.getValue(), sub.getKey() });
					names.add(category.getKey() + " - " + sub.getKey());
				}
			}
		}
		ListView list = (ListView) findViewById(R.id.hot_category_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.list_text_item, names));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] choice = choices.get(position);
		Intent data = new Intent();
		data.putExtra("dl_idStr", choice[0]);
		data.putExtra("dl_nameStr", choice[1]);
		data.putExtra("xl_idStr", choice[2]);
		data.putExtra("xl_nameStr", choice[3]);
		// OP_ID is looked up by sub-category name alone, so two sub-categories with the same name
		// get one value.
		data.putExtra("op_id_lb", visitSQL.getCategoryOP_IDMap().get(choice[3]));
		// Finishing through onClick sets no result, so only a picked item returns code 123.
		setResult(123, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

/*
 * Lets the user pick a goods category and, for steel, a subtype, then returns the choice to
 * ReleaseActivity. An ExpandableListView is bound to an anonymous adapter holding 11 fixed
 * categories; only the first has children. A group click bumps that group's counter in
 * group_checked and refreshes the list, and getGroupView reads the counter's parity to pick the
 * arrow. Tapping any group but 钢材, or any child, puts "GoodType" and ",TypeDesc" in a bundle, sets
 * DATA_CODE_GOODS_TYPE as the result and finishes.
 */
package com.rennorix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;
import com.rennorix.base.BaseActivity;

public class GoodTypes extends BaseActivity {

	private ExpandableListView expand;
	/**
	 * One click counter per group position; only indexes 0 to 10 are used by the 11 groups.
	 */
	private int[] group_checked = new int[24]; // 记录组被点击的次数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_types);
		findView();
		expandData();
	}

	private void findView() {
		expand = (ExpandableListView) findViewById(R.id.expand_list);
		

	}

	@SuppressWarnings("deprecation")
	private void expandData() {
		expand.setGroupIndicator(null); // 去掉默认带的箭头
		expand.setAdapter(adapter);

		expand.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// The count is raised before notifyDataSetChanged so the redraw sees the new
				// parity; for example a second click leaves 2, which is even, so the down arrow
				// returns.
				group_checked[groupPosition]++;
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
				// Only 钢材 has subtypes, so every other group returns at once with an empty
				// description under the same keys the child click uses.
				if (adapter.getGroup(groupPosition) != "钢材") {
					Intent intent = new Intent();
					intent.setClass(GoodTypes.this, ReleaseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("GoodType", adapter.getGroup(groupPosition).toString());
					bundle.putString(",TypeDesc", "");
					intent.putExtras(bundle);
					setResult(ReleaseActivity.DATA_CODE_GOODS_TYPE, intent);
					finish();
				}
				return false; // 改成false就可以在点击一级列表的时候带展开二级列表
			}

		});

		expand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() { // 设置子列表项的点击事件

					@Override
					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

						String GoodType = adapter.getGroup(groupPosition).toString(); // 获取一级列表的标题值
						// The child's text becomes the description; both values go back with the
						// same result code the group click uses.
						String TypeDesc = adapter.getChild(groupPosition, childPosition).toString();
						Intent intent = new Intent();
						intent.setClass(GoodTypes.this, ReleaseActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("GoodType", GoodType);
						bundle.putString(",TypeDesc", TypeDesc);
						intent.putExtras(bundle);
						setResult(ReleaseActivity.DATA_CODE_GOODS_TYPE, intent);
						finish();
						return false;
					}

				});
	}



	// 要绑定数据的组
	final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {
		// The two arrays run parallel by index: child_text_array[i] holds the subtypes of
		// group_title_arry[i], and only index 0 is non-empty.
		private String[] group_title_arry = { "钢材", "轻抛货物", "零部件", "电子产品", "家用电器", "机械设备", "家具家居", "建筑材料", "日用品", "农副产品", "食品" };
		private String[][] child_text_array = { { "板材", "热轧卷板", "冷轧卷板", "带钢", "涂镀", "螺纹钢", "线材", "无缝管", "焊管", "方管", "钢管", "圆钢", "工具钢", "型材", "合金钢" },
				{}, {}, {}, {}, {}, {}, {}, {}, {}, {} };
		// getGroupView draws index 1 when a group's click count is odd and index 0 otherwise.
		int[] group_state_array = { R.drawable.group_down, R.drawable.group_up }; // 箭头，这里获取资源id

		@Override
		public int getGroupCount() {
			return group_title_arry.length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return group_title_arry[groupPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return child_text_array[groupPosition].length;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child_text_array[groupPosition][childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are the positions themselves, which stay stable because both arrays are fixed.
			return true;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A new row view is inflated on each call rather than reusing convertView.
			View mView = LinearLayout.inflate(
					getBaseContext(), R.layout.goods_group_layout, null);
			RelativeLayout myLayout = (RelativeLayout) mView.findViewById(R.id.group_layout);

			TextView group_title = (TextView) mView.findViewById(R.id.group_title);
			ImageView group_state = (ImageView) mView.findViewById(R.id.group_state);
			group_title.setText(group_title_arry[groupPosition]); // 设置组名

			// 由程序记录的组别点击次数，单数时，父列表箭头显示点击状态，双数时仍然为默认。
			if ((group_checked[groupPosition] % 2) == 1) {
				group_state.setBackgroundResource(group_state_array[1]);
				myLayout.setBackgroundResource(R.drawable.text_item_top_bg);
			} else {
				// This branch is reached only when this group's count is even, and its own entry
				// meets the test, so the down arrow and plain background are set at least once.
				for (int clicks : group_checked) {
					if (clicks == 0 || clicks % 2 == 0) {
						myLayout.setBackgroundResource(R.drawable.text_item_bg);
						group_state.setBackgroundResource(group_state_array[0]);
					}
				}
			}
			// Runs after both branches, so every group row ends with the top background whatever
			// its count.
			myLayout.setBackgroundResource(R.drawable.text_item_top_bg);
			return mView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			View childView = RelativeLayout.inflate(
					getBaseContext(), R.layout.goods_child_layout, null);
			TextView child_text = (TextView) childView.findViewById(R.id.child_text);
			child_text.setText(child_text_array[groupPosition][childPosition]); // 设置子组件名字
			return childView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

	};

}

/*
 * Shows one category's goods as a grid of tiles, lets the user add or remove them from a shared
 * cart, and lets them edit or delete goods that belong to their own department. searchData sends
 * the goods request through CurrencyTask. The anonymous WebServicesHandler wsh receives every
 * reply and picks its branch by method name. The goods reply is parsed into per-category lists,
 * and the selected category is then copied into the flat lists al, alID, alDeptID, alINFO and
 * alURLS, which GridViewAdapter and the click handlers index by grid position. Cart counts and
 * totals live in GoodsShow2's static maps, which the tiles' plus and minus buttons read and write.
 */
package com.gs.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.json.JsonService;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.Arith;
import com.gs.util.AsyncImageLoader;
import com.gs.util.FileCache2;
import com.gs.util.GetNetWork;
import com.gs.util.GoodsProperty;
import com.gs.util.ProgressUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.TableVersionUtil;
import com.gs.util.UtilTool;
import com.bribevan.activity.DataDetailPage_new;
import com.bribevan.activity.DealData;
import com.bribevan.activity.GoodsShow2;
import com.bribevan.activity.MapApps;
import com.bribevan.activity.NetworkPromptActivity;
import com.bribevan.activity.R;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own listener for grid clicks, long-clicks and dialog buttons; the position field
 * carries the pressed grid index from a long-press to the dialog buttons.
 */
public class Fragment2 extends Fragment implements OnItemClickListener, OnItemLongClickListener,OnClickListener{

	private GridView gridView;
	/**
	 * First picture URL of each goods in the selected category, or null when a goods has none; its
	 * size is the grid's item count.
	 */
	private ArrayList<String> al = new ArrayList<String>();
	/**
	 * Goods FIDs, their department ids, their display strings and their full picture URL lists,
	 * all indexed by grid position in step with al.
	 */
	private ArrayList<String> alID = new ArrayList<String>();
	private ArrayList<String> alDeptID = new ArrayList<String>();
	private ArrayList<String> alINFO = new ArrayList<String>();
	private ArrayList<ArrayList<String>> alURLS = new ArrayList<ArrayList<String>>();
	/**
	 * Category id, table name and layer code of the selected category, sent with the detail, edit
	 * and delete requests.
	 */
	private String OP_ID = "";
	private String tableName = "";
	private String layerCode = "";
	private int imageSize;
	
	private boolean isFristGet=true;//判单是第一次进入，如果不是第一次进入则不需要重新得到数据了。
	/**
	 * Index into the per-category lists whose goods are copied into the flat grid lists; it starts
	 * at 0.
	 */
	private int selectPosition = 0;
	private ArrayList<HashMap<String,Object>> goodsDataFirst = new ArrayList<HashMap<String,Object>>();

	// 图片缓存类初始化
	AsyncImageLoader asyncImageLoader;
	Bitmap defaultBmp;
	private GridViewAdapter gvAdapter;
	/**
	 * Row values from a getDetailInformation reply, kept until the getTableFormation reply arrives
	 * and is merged with them into listBean.
	 */
	private List<Map<String,Object>> list_value = new ArrayList<Map<String,Object>>();
	private List<ItemBean> listBean = new ArrayList<ItemBean>();
	private List<Map<String,Object>> list_table = new ArrayList<Map<String,Object>>();
	private String dept_id = "";
    private String user_id = "";
    private View currentDeleteView;
    
	public	LinearLayout lodingLL;
	private ArrayList<HashMap<String, Object>> goodsData = new ArrayList<HashMap<String,Object>>();
	private ArrayList<String> titleName = new ArrayList<String>();//商品名字
	private ArrayList<String> titleId = new ArrayList<String>();//商品ID

	/**
	 * One entry per category, in reply order: the display strings, picture URL lists, FIDs and
	 * department ids of that category's goods; an empty inner list stands for a category without
	 * goods.
	 */
	private ArrayList<ArrayList<String>> viewPagerGoodsInfo = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> detailPictureUrl = new ArrayList<ArrayList<ArrayList<String>>>();
	private ArrayList<ArrayList<String>> goodsId = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<String>> goodsDeptId = new ArrayList<ArrayList<String>>();
	/**
	 * Set when the goods reply held nothing to show, so that a re-created view can restore the
	 * empty message.
	 */
	private boolean isContentNull=false;
	
	private MyDialog is_pay_ment;
	private Button payment_cannel, payment_yes;
	private TextView tv_payment,tv_wxts,tv_hengxian;
	
	/**
	 * searchData hands this handler and the code 100 to CurrencyTask; when that message arrives,
	 * the wait area becomes a tap-to-reload prompt.
	 */
	Handler handler = new Handler(){
		

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				clickanain();
				break;

			default:
				break;
			}
		}
	};
	
	private Context context2=null;

	private int position;

	private Context parentContext;

	/**
	 * Receives the replies of every request made here; successGetInfos picks its branch by
	 * methodName, and the three error callbacks replace the wait area's spinner with a message.
	 */
	private WebServicesHandler wsh =new WebServicesHandler(parentContext){


		// Goods entries of the last category that had any; it stays null when no category had
		// goods, which the empty check at the end of the goods branch relies on.
		private String[] eachChildInfo;
		@Override
		public void successGetInfos(Context context,Map<String, Object> connMap,String methodName){
			List<Map<String,Object>> list = (List<Map<String,Object>>) connMap.get("connList");
			if ("getChildTableInfo_souBao".equals(methodName)) {
				eachChildInfo = null;
				ArrayList<HashMap<String,Object>> listMap=new ArrayList<HashMap<String,Object>>();
				goodsData.clear();
				goodsDataFirst.clear();
				
				if (lodingLL!=null) {
					lodingLL.setVisibility(View.GONE);
				}
				// The first row carries one string: categories split by @#@, each with five @@
				// fields (label, category id, table name, layer code, goods list). The limit -1
				// keeps trailing empty fields, so index 4 exists even when the goods list is
				// empty.
				String childInfo=(String) list.get(0).get("childInfo");
				if(childInfo!=null&&!"".equals(childInfo)&&!"null".equals(childInfo)){
					String[]eachInfo=childInfo.split("@#@");
					for(int j=0;j<eachInfo.length;j++){
						HashMap<String, Object>map=new HashMap<String, Object>();
						map.put("LABEL",eachInfo[j].split("@@",-1)[0]);
						map.put("OPID", eachInfo[j].split("@@",-1)[1]);
						map.put("TABLENAME",eachInfo[j].split("@@",-1)[2]);
						map.put("LAYERCODE",eachInfo[j].split("@@",-1)[3]);
						if (eachInfo[j].split("@@",-1)[4]!=null&&!"".equals(eachInfo[j].split("@@",-1)[4])&&!"null".equals(eachInfo[j].split("@@",-1)[4])) {
							List<HashMap<String, Object>>child= new ArrayList<HashMap<String, Object>>();
							// Goods are split by ~~ and each goods by && into FID, picture paths
							// and display string, with two more fields for category id 9. For
							// example "f1&&p1###p2&&s1&&t&&d1" in category 9 gives FID f1, PICPATH
							// p1###p2, SHOWINFO s1, CAITYPE t and CAIDEPTID d1.
							eachChildInfo=eachInfo[j].split("@@",-1)[4].split("~~");
							for(int k=0;k<eachChildInfo.length;k++){
								String fidChildInfo[] = eachChildInfo[k].split("&&",-1);
								HashMap<String, Object>newMap=new HashMap<String, Object>();
								String fid=fidChildInfo[0];
								String picPath=fidChildInfo[1];
								String showInfo=fidChildInfo[2];
								newMap.put("FID", fid);
								newMap.put("PICPATH", picPath);
								newMap.put("SHOWINFO", showInfo);
								if ("9".equals(eachInfo[j].split("@@",-1)[1])) {
									String caiType=fidChildInfo[3];
									String caiDept_id=fidChildInfo[4];
									newMap.put("CAITYPE", caiType);
									newMap.put("CAIDEPTID", caiDept_id);
								}
								child.add(newMap);
							}
							map.put("CHILDINFO",child);
						}else{
							// The string 123 marks a category without goods; the loop below tests
							// for it before casting CHILDINFO to a list.
							map.put("CHILDINFO", "123");
						}
						listMap.add(map);
					}
				}
				wait_lay.setVisibility(View.GONE);
				goodsData=listMap;
				// goodsDataFirst ends up as the same list object as goodsData, not a copy.
				goodsDataFirst=goodsData;

				// Each reply replaces these four lists, one entry per category, so selectPosition
				// pairs each category with its own goods.
				goodsId.clear();
				goodsDeptId.clear();
				viewPagerGoodsInfo.clear();
				detailPictureUrl.clear();
				// OP_ID, tableName and layerCode end this loop holding the last category's values;
				// they are reset to the selected category further down.
				for(HashMap<String,Object>map:goodsData){
					titleName.add((String) map.get("LABEL"));
					titleId.add((String) map.get("OPID"));
					OP_ID=(String) map.get("OPID");
					tableName=(String) map.get("TABLENAME");
					layerCode = (String) map.get("LAYERCODE");
					if (map.get("CHILDINFO").equals("123")) {//将空的添加进viewPagerGoodsInfo中
						goodsId.add(new ArrayList<String>());
						goodsDeptId.add(new ArrayList<String>());
						viewPagerGoodsInfo.add(new ArrayList<String>());
						detailPictureUrl.add(new ArrayList<ArrayList<String>>());
					}else{
						ArrayList<String> everyGoodsId=new ArrayList<String>();
						ArrayList<String> everyGoodsDeptId=new ArrayList<String>();
						ArrayList<ArrayList<String>>pagePictureUrl=new ArrayList<ArrayList<String>>();
						ArrayList<String>pageGoodsInfo=new ArrayList<String>();
						for(HashMap<String, Object>childMap:(List<HashMap<String, Object>>)map.get("CHILDINFO")){
							everyGoodsId.add((String)childMap.get("FID"));
							everyGoodsDeptId.add((String)childMap.get("CAIDEPTID"));
							pageGoodsInfo.add((String)childMap.get("SHOWINFO"));
							ArrayList<String>everyPictureUrl=new ArrayList<String>();
							// Picture paths are joined by ###, so p1###p2 becomes [p1, p2]; the
							// first path becomes the tile image.
							for(String picUrl:((String)childMap.get("PICPATH")).split("###")){
								everyPictureUrl.add(picUrl);
							}
							pagePictureUrl.add(everyPictureUrl);
						}
						goodsId.add(everyGoodsId);
						goodsDeptId.add(everyGoodsDeptId);
						viewPagerGoodsInfo.add(pageGoodsInfo);
						detailPictureUrl.add(pagePictureUrl);
					}
				}
				// Only the selected category's goods reach the flat lists the grid reads.
				// CAIDEPTID is filled only for category 9, so elsewhere the department ids are
				// null and a long-press will not match them.
				if (goodsId!=null&&goodsId.size()>0) {
					alID.addAll(goodsId.get(selectPosition));
				}
				if (goodsDeptId!=null&&goodsDeptId.size()>0) {
					alDeptID.addAll(goodsDeptId.get(selectPosition));
				}
				if (viewPagerGoodsInfo!=null&&viewPagerGoodsInfo.size()>0) {
					alINFO.addAll(viewPagerGoodsInfo.get(selectPosition));
				}
				
				if (detailPictureUrl!=null&&detailPictureUrl.size()>0) {
					alURLS.addAll(detailPictureUrl.get(selectPosition));
					if (al!=null) {
						al.clear();
					}
					// al is rebuilt here while the other flat lists are appended to; a goods
					// without a picture adds null, so positions still line up with alID.
					for(ArrayList<String>arr:detailPictureUrl.get(selectPosition)){
						if (arr.size()!=0) {
							al.add(arr.get(0));
						}else{
							al.add(null);
						}
					}
				}
				
				if (goodsData != null && goodsData.size() > 0) {
					OP_ID = (String) goodsData.get(selectPosition).get("OPID");
					tableName = (String) goodsData.get(selectPosition).get("TABLENAME");
					layerCode=(String) goodsData.get(selectPosition).get("LAYERCODE");
				}
				gvAdapter.notifyDataSetChanged();

				// Each of these conditions shows the empty-goods text over the grid and records
				// isContentNull for onCreateView.
				if (eachChildInfo==null||eachChildInfo.length==0||goodsDeptId==null||goodsDeptId.size()==0||goodsData==null||goodsData.size()==0) {
					wait_lay.setVisibility(View.VISIBLE);
					isContentNull=true;
					
					wait_pro.setVisibility(View.GONE);
					wait_text.setText("暂无商品！");
					wait_text.setTextSize(21);
					wait_text.setTextColor(0xff6C6C6C);
				}else{
					isContentNull=false;
				}

			} else if("getDetailInformation".equals(methodName)){
				// A detail reply for the goods being edited: its rows are kept, and the table
				// layout for OP_ID is requested before anything is built.
				isHide = false;
				list_value = (List<Map<String,Object>>) connMap.get("connList");
				WebServicesMap servicesParameters = new WebServicesMap();
				servicesParameters.put("Integer", OP_ID);
				servicesParameters.put("String", "3");

				new CurrencyTask("getTableFormation", servicesParameters, wsh,context2) {

					// Runs off the main thread and returns the default map when there is no
					// network. The cache file is named OPID_ plus the category id, e.g. OPID_12
					// for OP_ID 12. Without an SD card, SDCardRoot stays null and the path starts
					// with the text null, so the file is not found and the service is asked.
					@Override
					protected Map<String, Object> doInBackground(
							Void... params) {
						Map<String, Object> map;
						if(!getNetConnectStatus()){
							map = createDefaultMap();
						}else{
							String opid = "OPID_" + OP_ID;
						TableVersionUtil vUtil = new TableVersionUtil();
						String tblStr_xml = null;
						String SDCardRoot =null;
						List<Map<String, Object>> listMaps = null;
						//在SD卡里查找这么文件，如果不存在
						if(SDCardUtil.checkSDCardPresent())
						{
							SDCardRoot = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();

						}
						File XMLFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + opid);
						if(!XMLFile.exists())//如果这个文件不存在
						{
							// getInfos falls back to the network when the cache file is missing,
							// unreadable or parses to an empty list. arg1 FAILURE returns that
							// result at once.
							currencyMap = getInfos(null,- 1);

							if (currencyMessage.arg1 == CurrencyTask.FAILURE) {
								return currencyMap;
							}
						}else{//如果这个文件存在
							if(SDCardUtil.checkSDCardPresent()
									&& SDCardUtil.checkSDCardRead()){
								try{
									tblStr_xml = vUtil.readXMLFile(opid);

								}catch(Exception e){
									e.printStackTrace();
								}
								if(tblStr_xml!=null){
									// No request ran for a cache hit, so the success flag is set
									// here before the map is filled.
									currencyMessage.arg1 = CurrencyTask.SUCCESS;
									try{
										JsonService jService = new JsonService();
										listMaps = jService.JsontoListMaps(tblStr_xml);
									}catch(Exception e){
										e.printStackTrace();
									}
									if(listMaps == null || listMaps.size()==0){
										currencyMap = getInfos(null,- 1);
										if (currencyMessage.arg1 == CurrencyTask.FAILURE) {
											return currencyMap;
										}
									}else{
										// Filled under the keys the getTableFormation branch
										// reads, so a cached layout is handled exactly like a
										// service reply.
										currencyMap.put("connXML",tblStr_xml);
										currencyMap.put("connList",listMaps);
										currencyMap.put("methodName","getTableFormation");
									}

								}else{
									currencyMap = getInfos(null,- 1);
									if (currencyMessage.arg1 == CurrencyTask.FAILURE) {
										return currencyMap;
									}
								}
							}
						}
							map = currencyMap;
						}
						return map;
					}

				}.execute();
			} else if("getTableFormation".equals(methodName)){
				// Layout reply, from the service or from the cache. The JSON is saved to the SD
				// card only when no cache file exists yet, so an existing file is left as it is.
				isHide=true;
				String sstrXMl = (String) connMap.get("connXML");
				TableVersionUtil vUtil = new TableVersionUtil();
				String opid = "OPID_" + OP_ID;
				
				String SDCardRoot = "";
				if (SDCardUtil.checkSDCardPresent()) {
					SDCardRoot = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
				}
				//查询文件不存在则在SD卡创建该文件
				File XMLfile=new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + opid);
				if (!XMLfile.exists()) {
					try {
						vUtil.saveTableStr(opid, sstrXMl);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				list_table = (List<Map<String,Object>>) connMap.get("connList");
				listBean.clear();
				// Merges the layout rows with the row values kept by the detail branch; an empty
				// result only shows a toast.
				listBean = DealData.getData_T_V_New(list_table,list_value);
				if (listBean.size() == 0) {
					Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			}else if("deleteEntityInfo_SouBao".equals(methodName)){
				// A successful delete empties every flat list and searches again; the new goods
				// reply refills them.
				Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
				al.clear();
				alID.clear();
				alDeptID.clear();
				alINFO.clear();
				alURLS.clear();
				goodsDataFirst.clear();
				searchData(caidan_id);
			}
		}

		@Override
		public void noInfos(Context context,String methodName){
			// These callbacks only change the wait area's text and hide its spinner; the lists and
			// the grid keep their old content.
			wait_text.setText("暂无数据，请稍后再试！");
			wait_pro.setVisibility(View.GONE);
			wait_text.setTextSize(21);
			wait_text.setTextColor(0xff6C6C6C);
		};
		
		@Override
		public void netWorkError(Context context,String methodName){
			wait_text.setText("网络异常，请重试！");
			wait_pro.setVisibility(View.GONE);
			wait_text.setTextSize(21);
			wait_text.setTextColor(0xff6C6C6C);
		};
		
		@Override
		public void getDataError(Context context,String methodName){
			wait_text.setText("网络异常，请重试！");
			wait_pro.setVisibility(View.GONE);
			wait_text.setTextSize(21);
			wait_text.setTextColor(0xff6C6C6C);
		};
	};

	private int totalCount = 0;
	private Dialog dialog_calZuo;
	private LinearLayout ll_img_dialog;
	private String caidan_id;
	private String FID;
	private String OP_ID_PK;
	private String roleId;
	private String telephone = "";
	private String scf_value="";
	private String zfzt_value="";
	private String mjyf_value="";
	private String qsjg_value="";
	private String n_roleid="";
	private RelativeLayout wait_lay;
	private ProgressBar wait_pro;
	private TextView wait_text;
	/**
	 * Used when the fragment is created without arguments; caidan_id, FID and the other request
	 * values then stay null and isOnline stays 0.
	 */
	public Fragment2(){

	}

	/**
	 * FID, OP_ID_PK and roleId go into the goods request, and caidan_id is both the searched
	 * category and the value stored with cart entries. isOnLine is parsed to an int: null, empty
	 * or "null" gives 0, and any other non-number throws NumberFormatException.
	 */
	public Fragment2(String caidan_id, String FID, String OP_ID_PK, String roleId,
			String telephone, String scf_value, String zfzt_value, String mjyf_value, String qsjg_value, String n_roleid,String isOnLine) {
		this.caidan_id = caidan_id;
		this.FID = FID;
		this.OP_ID_PK = OP_ID_PK;
		this.roleId = roleId;
		this.telephone = telephone;
		this.scf_value = scf_value;
		this.zfzt_value = zfzt_value;
		this.mjyf_value = mjyf_value;
		this.qsjg_value = qsjg_value;
		this.n_roleid = n_roleid;
		if (isOnLine!=null&&!"".equals(isOnLine)&&!"null".equals(isOnLine)) {
			this.isOnline=Integer.parseInt(isOnLine);
		}else{
			this.isOnline=0;
		}
	}
	
	 /**
	  * Zero or less hides each tile's buy controls.
	  */
	 private int isOnline;

	/**
	 * 显示“点击重新加载”提示，点击后重新查询数据
	 */
	private void clickanain() {
		wait_pro.setVisibility(View.GONE);
		wait_text.setText("点击重新加载");
		wait_text.setTextSize(21);
		wait_text.setTextColor(0xff6C6C6C);
		// The listener stays on wait_lay after loading, so any later tap on the wait area also
		// searches again.
		wait_lay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				wait_pro.setVisibility(View.VISIBLE);
				wait_text.setText("数据加载中，请稍后...");
				searchData(caidan_id);
			}
		});
		
	}

	/**
	 * Copies the set so that the row keys can be sorted.
	 */
	public ArrayList<Float> changeSetToList(Set<Float> set) {
		ArrayList<Float> al = new ArrayList<Float>();
		for (Float i : set) {
			al.add(i);
		}
		return al;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The delete confirmation dialog is built on each view creation; its buttons get their
		// listeners only when the delete action runs.
		is_pay_ment = MyDialog.createDialog(getActivity(), R.layout.is_pay_ment);
		payment_cannel = (Button) is_pay_ment.findViewById(R.id.pay_cannel);
		payment_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
		tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
		tv_wxts = (TextView) is_pay_ment.findViewById(R.id.tv_wxts);
		tv_hengxian = (TextView) is_pay_ment.findViewById(R.id.tv_hengxian);
		View view = inflater.inflate(R.layout.gridview_lay, container, false);
		
		// context2 keeps the first activity and is used by every request, dialog and intent
		// started here.
		if (context2 == null) {
			context2 = getActivity();
		}
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context2).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		wait_lay = (RelativeLayout) view.findViewById(R.id.wait_lay);
		wait_pro = (ProgressBar) view.findViewById(R.id.wait_pro_img);
		wait_text = (TextView) view.findViewById(R.id.wait_text);
		// Only the first view creation searches; a view created again later reuses the lists
		// already filled.
		if (isFristGet) {
			searchData(caidan_id);
			isFristGet=false;
		}
		
		user_id=UtilTool.getUserStr(context2, "USER_ID");
		dept_id=UtilTool.getUserStr(context2, "DEPT_ID");
		
		// Content of the long-press dialog, inflated on each view creation; dialog_calZuo keeps
		// the first content it was given.
		ll_img_dialog = (LinearLayout) ((Activity) context2)
				.getLayoutInflater().inflate(R.layout.pri_update_img1, null);
		View btn_shuXing = ll_img_dialog
				.findViewById(R.id.pri_update_shuxing);
		View btn_shanChu = ll_img_dialog
				.findViewById(R.id.shanchu);

		btn_shuXing.setOnClickListener(this);
		btn_shanChu.setOnClickListener(this);
		
		btn_shuXing.setVisibility(View.VISIBLE);
		btn_shanChu.setVisibility(View.VISIBLE);
		
		if (isContentNull) {
			wait_lay.setVisibility(View.VISIBLE);
			isContentNull=true;
			
			wait_pro.setVisibility(View.GONE);
			wait_text.setText("暂无商品！");
			wait_text.setTextSize(21);
			wait_text.setTextColor(0xff6C6C6C);
		}
		
		// Creating the adapter also sets the fragment's image loader and default picture.
		gridView = (GridView) view.findViewById(R.id.gridView_goods);
		if (context2 != null) {
			gvAdapter = new GridViewAdapter(context2);
			gridView.setAdapter(gvAdapter);
			gridView.setOnItemClickListener(this);
			gridView.setOnItemLongClickListener(this);
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View item,
			int position, long arg3) {
		// While lodingLL is shown, taps only show a toast.
		if (lodingLL!=null&&lodingLL.getVisibility()==View.VISIBLE) {
			Toast.makeText(context2, "正在加载数据，请稍候...", Toast.LENGTH_SHORT).show();
		}else{
			// Opens the detail page for the goods at this position, passing the selected
			// category's id, table name and layer code.
			this.position=position;
			
			ArrayList<String> urls = alURLS.get(position);
			String info = alINFO.get(position);

			Intent detailIntent = new Intent(context2, DataDetailPage_new.class);
			detailIntent.setAction("caipinDetial");
			Bundle bundle = new Bundle();
			bundle.putString("OP_ID",OP_ID);
			bundle.putString("FID", alID.get(position));
			bundle.putString("tableName", tableName);
			bundle.putString("layerCode", layerCode);
			bundle.putString("showdetailFlag", "yes");
			
			detailIntent.putExtras(bundle);
			startActivity(detailIntent);
		}
	}
	
	/**
	 * Sends the goods request only when GetNetWork reports a connection; otherwise it opens the
	 * network prompt and loads nothing. Each value is added under its type name, and OP_ID_PK
	 * falls back to 0 when it is null, empty or "null". The lock covers only building and starting
	 * the task; the reply arrives later through wsh.
	 */
	public  synchronized void  searchData(String caileiid) {
		
		WebServicesMap servicesParameters = new WebServicesMap();
		
		servicesParameters.put("String",FID);
		if (OP_ID_PK!=null&&!"".equals(OP_ID_PK)&&!"null".equals(OP_ID_PK)) {
			servicesParameters.put("Integer",OP_ID_PK);
		}else{
			servicesParameters.put("Integer",0);
		}
		servicesParameters.put("String",roleId);
		servicesParameters.put("Integer",150);
		servicesParameters.put("Integer","0");
		servicesParameters.put("Integer",8);
		servicesParameters.put("String",UtilTool.getString(context2, "sj_dept_id"));
		servicesParameters.put("String",UtilTool.getString(context2, "mbid"));
		servicesParameters.put("String","1");
		servicesParameters.put("String",caileiid);
		
		if (GetNetWork.getDecideNetwork(context2)) {
			new CurrencyTask("getChildTableInfo_souBao", servicesParameters, wsh,context2,handler,100) {

			}.execute();
		}else{
			Intent intent = new Intent(context2,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The edit/delete dialog opens only when MapApps.dept_id_qx is set, the stored
		// ifMyselfData flag is 1 and the goods' department id equals the user's own.
		this.position=position;
		String ifMyselfData = UtilTool.getString(context2, "ifMyselfData");
		if (MapApps.dept_id_qx != null && !"".equals(MapApps.dept_id_qx)&& 
				!"null".equals(MapApps.dept_id_qx)&& ifMyselfData!= null && 
				"1".equals(ifMyselfData)) {// 如果权限号不为空则需要判断
			//如果是本人的权限，则弹出对话框
			if (dept_id.equals(alDeptID.get(position))) {
				// Built on the first qualifying press and reused after that.
				if (dialog_calZuo == null) {
					//dept_id用于判断是不是自己的商品，只有自己的才能修改
			    	//alDeptID保存着该厂商商品的部门id，如果这部门ID和用户登录的部门id相等就是本人权限
					//长按显示出修改界面包括修改属性和删除
					dialog_calZuo = new AlertDialog.Builder(context2).setTitle("操作").setView(ll_img_dialog).show();
				}
				dialog_calZuo.show();
				// Consumed, so lifting the finger does not also open the goods' detail.
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Both buttons belong to the long-press dialog, so position still holds the pressed goods.
		switch (v.getId()) {
		case R.id.pri_update_shuxing:// 修改数据
			dialog_calZuo.dismiss();
			// Requests the goods' detail; its reply leads to the layout request and then to the
			// merge into listBean.
			WebServicesMap servicesParameters = new WebServicesMap();
			servicesParameters.put("String", alID.get(position));
			servicesParameters.put("Integer", OP_ID);
			servicesParameters.put("String", "3");
			servicesParameters.put("Integer", 150);
			if (GetNetWork.getDecideNetwork(context2)) {
				new CurrencyTask("getDetailInformation", servicesParameters,
						wsh, context2) {
				}.execute();
			} else {
				Intent intent = new Intent(context2, NetworkPromptActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.shanchu:// 删除操作
			dialog_calZuo.dismiss();
			// The pressed position is also stored as a tag on the delete button.
			currentDeleteView=v;
			currentDeleteView.setTag(R.id.add02, position);

			payment_yes.setText("是的");
			payment_cannel.setText("取消");
			tv_payment.setText("        您确定要删除这条信息吗？");

			// position is read when Yes is pressed, not when the dialog opens.
			payment_yes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					is_pay_ment.dismiss();
					user_id = UtilTool.getUserStr(context2, "USER_ID");
					ProgressUtil.show(context2, "正在删除请稍后...");
					// Sends the category id, the goods FID and the user id; a successful reply
					// clears the lists and searches again.
					WebServicesMap servicesParameters = new WebServicesMap();
					servicesParameters.put("Integer", OP_ID);
					servicesParameters.put("String", alID.get(position));
					servicesParameters.put("String", user_id);
					if (GetNetWork.getDecideNetwork(context2)) {
						new CurrencyTask("deleteEntityInfo_SouBao", servicesParameters,
								wsh, context2) {
						}.execute();
					} else {
						ProgressUtil.hide();
						Intent intent = new Intent(context2, NetworkPromptActivity.class);
						startActivity(intent);
					}
				}

			});
			
			payment_cannel.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					is_pay_ment.dismiss();
				}
			});
			// Opens only when the dialog is not already showing; any exception from show is
			// ignored.
			if (is_pay_ment != null && !is_pay_ment.isShowing()) {
				try {
					is_pay_ment.show();
				} catch (Exception e) {

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one tile per entry of al from the matching display string in alINFO, and wires the
	 * tile's plus and minus buttons to the cart maps in GoodsShow2.
	 */
	public class GridViewAdapter extends BaseAdapter {
		String goodsInfo;
		Context context;
		LayoutInflater inflater;
		public GridViewAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			asyncImageLoader = new AsyncImageLoader();
			BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.nopic);
			defaultBmp=bd.getBitmap();
		}

		@Override
		public int getCount() {
			// The tile count follows al, which each goods reply rebuilds.
			return al.size();
		}

		@Override
		public Object getItem(int position) {
			return al.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// Each call sets the wait area: hidden once the first search has started and display
			// strings exist, shown otherwise.
			if (alINFO!=null&&!isFristGet&&alINFO.size()!=0) {
				wait_lay.setVisibility(View.GONE);
			}else{
				wait_lay.setVisibility(View.VISIBLE);
			}
			// When position equals alINFO's size there is no display string for the tile, so the
			// else branch builds a grey loading tile instead.
			if(position!=alINFO.size()){
				goodsInfo = alINFO.get(position);
				
				final ViewHolder viewHolder;
				if (convertView == null) {
					viewHolder=new ViewHolder();
					convertView = inflater.inflate(R.layout.grid_item, null);
					viewHolder.iv = (ImageView) convertView.findViewById(R.id.goodsShow_iv);
					
					viewHolder.sj_name = (TextView) convertView.findViewById(R.id.sj_name);
					viewHolder.new_jia = (TextView) convertView.findViewById(R.id.new_jia);
					viewHolder.old_jia = (TextView) convertView.findViewById(R.id.old_jia);
					viewHolder.sheng = (TextView) convertView.findViewById(R.id.sheng_jia);
					viewHolder.reduce = (ImageView) convertView.findViewById(R.id.del_img);
					viewHolder.number = (TextView) convertView.findViewById(R.id.buy_num);
					viewHolder.plus = (ImageView) convertView.findViewById(R.id.add_img);
					viewHolder.parcelimage = (ImageView) convertView.findViewById(R.id.parcel);
					viewHolder.real_buy =(RelativeLayout) convertView.findViewById(R.id.real_buy);
					
					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				
				if (isOnline<=0) {
					viewHolder.real_buy.setVisibility(View.GONE);
				}
				String name = "";
				String price = "";
				String pack = "0.0";
				String yuanjia = "0.0";
				String chajia = "0.0";
				String cha_value = "";
				// Display strings hold properties split by ^^. The ninth comma field of a property
				// names it, and its value is the text after the first colon up to the next comma.
				// For example "P:12元,a,b,c,d,e,f,g,42" makes price 12元, which is cut to 12 below.
				String  allinfo []=goodsInfo.split("\\^\\^");
				for (int i = 0; i < allinfo.length; i++) {
					if ("2".equals(allinfo[i].split(",")[8].trim())) {
						name = allinfo[i].split(":")[1].split(",")[0].trim();
					}
					if ("42".equals(allinfo[i].split(",")[8].trim())) {
						price = allinfo[i].split(":")[1].split(",")[0].trim();
					}
					if ("58".equals(allinfo[i].split(",")[8].trim())) {
						pack = allinfo[i].split(":")[1].split(",")[0].trim();
					}
					if ("65".equals(allinfo[i].split(",")[8].trim())) {
						yuanjia = allinfo[i].split(":")[1].split(",")[0].trim();
					}
					if ("68".equals(allinfo[i].split(",")[8].trim())) {
						chajia = allinfo[i].split(":")[1].split(",")[0].trim();
						cha_value = allinfo[i].split(":")[1].split(",")[0].trim();
					}
				}
				//得到标准状态下的打包单价
				if(pack.contains("元")){
					pack = pack.split("元")[0].trim();
				}
				//得到标准状态下的单价
				if(price.contains("元")){
					price = price.split("元")[0].trim();
				}
				if(yuanjia.contains("元")){
					yuanjia = yuanjia.split("元")[0];
				}
				if(chajia.contains("元")){
					chajia = chajia.split("元")[0];
				}
				//遍历goodsinfo取出打包盒的值如果不是则显示
				if (!"".equals(pack)&&!"0.0".equals(pack)&&!"0".equals(pack)) {
					viewHolder.parcelimage.setVisibility(View.VISIBLE);
				} else {
					viewHolder.parcelimage.setVisibility(View.GONE);
				}
				// Joined with commas for the plus and minus handlers, which read the four values
				// back by position.
				String infos = name.trim() + "," + price.trim() + "," + pack.trim() + "," + chajia.trim();
				viewHolder.reduce.setTag(R.id.reduceInfo, infos);
				viewHolder.plus.setTag(R.id.plusInfo, infos);
				
				String number= "";
				// The count shown comes from the cart map keyed by goods name; a goods without a
				// name shows 0.
				if (!"".equals(name)) {
					if (GoodsShow2.totalMap.containsKey(name)) {
						number = GoodsShow2.totalMap.get(name).get("number");
					} else {
						number = "0";
					}
				} else {
					number = "0";
				}
				
				viewHolder.number.setText(number);
				
				// Properties other than the box entry are grouped by row. Rows are taken in
				// ascending order and each row's properties by sort value, so when two properties
				// write to the same view, the later one wins.
				ArrayList<GoodsProperty> pros = new ArrayList<GoodsProperty>();
				String allProps[] = goodsInfo.split("\\^\\^");
				for (String s : allProps) {
					if(s!=null&&!"".equals(s)){
						if (!s.contains("打包盒")) {// 排除“打包盒信息”项
							GoodsProperty pro = new GoodsProperty(s);
							pros.add(pro);
						}
					}
				}
				HashMap<Float, ArrayList<GoodsProperty>> hm = new HashMap<Float, ArrayList<GoodsProperty>>();
				for (GoodsProperty pro : pros) {
					if (hm.get(pro.getRow()) != null) {
						hm.get(pro.getRow()).add(pro);
					} else {
						ArrayList<GoodsProperty> alist = new ArrayList<GoodsProperty>();
						alist.add(pro);
						hm.put(pro.getRow(), alist);
					}
				}
				ArrayList<Float> keyList = changeSetToList(hm.keySet());
				Collections.sort(keyList);
				// A recycled tile shows an original price and a saving only if this goods has them.
				viewHolder.old_jia.setVisibility(View.GONE);
				viewHolder.sheng.setVisibility(View.GONE);
				for (Float key : keyList) {
					
					ArrayList<GoodsProperty> itemData = hm.get(key);
					if (itemData.size() != 0) {
						Collections.sort(itemData, new MyCompatator());
						for (GoodsProperty pro : itemData) {
							// Only ids 2, 65 and 42 are drawn, into the name, original price and
							// current price views.
							if (pro.getSqID() == 2.0f) {
								addText(viewHolder.sj_name, pro);
							} else if (pro.getSqID() == 65.0f) {
								if(pro.getNameValue()!=null&&!"".equals(pro.getNameValue())){
									viewHolder.old_jia.setVisibility(View.VISIBLE);
									viewHolder.sheng.setVisibility(View.VISIBLE);
									addText(viewHolder.old_jia, pro);
								}
							} else if (pro.getSqID() == 42.0f) {
								addText(viewHolder.new_jia, pro);
							}
						}
					}
				}
				
				//原价不为空时显示节省的差价
				if (yuanjia != null && !"".equals(yuanjia) && !"0".equals(yuanjia) && !"0.0".equals(yuanjia) && !"null".equals(yuanjia)) {
					// cha_value keeps the saving's text as read, including any 元 unit.
					viewHolder.sheng.setText("省" + cha_value);
				}
				// setFlags replaces all paint flags with strike-through and anti-alias.
				viewHolder.old_jia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				final ViewHolder holder = viewHolder;
				// add的点击事件
				viewHolder.plus.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (view.getTag(R.id.plusInfo) != null) {
							String infos = view.getTag(R.id.plusInfo).toString();
							String name = infos.split(",")[0];
							String price = infos.split(",")[1].split("元")[0];
							String pack = infos.split(",")[2];
							String chajia = infos.split(",")[3].split("元")[0];
							
							int totalnum = Integer.parseInt(holder.number.getText().toString()) + 1;
							holder.number.setText(String.valueOf(totalnum));
							if (GoodsShow2.totalMap.containsKey(name)) {
								double sum = Arith.add(Double.parseDouble(GoodsShow2.map.get("price")), Double.parseDouble(price));
								GoodsShow2.map.put("price", String.valueOf(sum));
								int numb = Integer.parseInt(GoodsShow2.map.get("number")) + 1;
								GoodsShow2.map.put("number", String.valueOf(numb));
								
								String num = String.valueOf(Integer.parseInt(GoodsShow2.totalMap.get(name).get("number")) + 1);
								GoodsShow2.totalMap.get(name).put("number", num);
								
							} else {
								// First unit of this name: records the picture, box value,
								// category, price, saving, category id and FID, then starts or
								// extends the totals.
								Map<String, String> hashmap = new HashMap<String, String>();
								hashmap.put("path", al.get(position));
								hashmap.put("package", pack);
								hashmap.put("variety", caidan_id);
								hashmap.put("price", price);
								hashmap.put("chajia",chajia);
								hashmap.put("number","1");
								hashmap.put("OP_ID", OP_ID);
								hashmap.put("FID", alID.get(position));
								GoodsShow2.totalMap.put(name, hashmap);
								if (GoodsShow2.map.containsKey("number")) {
									int numb = Integer.parseInt(GoodsShow2.map.get("number")) + 1;
									GoodsShow2.map.put("number", String.valueOf(numb));
									
									double totalprice = Arith.add(Double.parseDouble(GoodsShow2.map.get("price")), Double.parseDouble(price));
									GoodsShow2.map.put("price", String.valueOf(totalprice));
								} else {
									
									GoodsShow2.map.put("number", "1");
									GoodsShow2.map.put("price", price);
								}
							}
							GoodsShow2.setInfos(true,context2);
						}
					}
				});
				// minus的点击事件
				viewHolder.reduce.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {

						if (Integer.parseInt(holder.number.getText().toString()) >= 1) {
							int totalnum = Integer.parseInt(holder.number.getText().toString()) - 1;
							holder.number.setText(String.valueOf(totalnum));

							String infos = view.getTag(R.id.reduceInfo).toString();
							String name = infos.split(",")[0];
							String price = infos.split(",")[1].split("元")[0];
							String pack = infos.split(",")[2];
							String chajia = infos.split(",")[3].split("元")[0];
							double sum = Arith.sub(Double.parseDouble(GoodsShow2.map.get("price")), Double.parseDouble(price));
							String numsum = String.valueOf(sum);
							if (numsum.contains(".")) {
								// Rounds the running total to two decimals, the prices' own.
								numsum = String.valueOf(Arith.round(sum, 2));
							}
							GoodsShow2.map.put("price", numsum);
							int numb = Integer.parseInt(GoodsShow2.map.get("number")) - 1;
							GoodsShow2.map.put("number", String.valueOf(numb));
							
							// For a name missing from totalMap, the per-name count is left as it
							// is while the totals still drop.
							if (GoodsShow2.totalMap.containsKey(name)) {
								String num = String.valueOf(Integer.parseInt(GoodsShow2.totalMap.get(name).get("number")) - 1);
								GoodsShow2.totalMap.get(name).put("number", num);
							}
							GoodsShow2.setInfos(true,context2);
						}
					}
				});
				// A missing picture path becomes default, which FileCache2 receives together with
				// the default bitmap.
				String path = al.get(position).toString();
				if (path == null || path.equals("") || "null".equals(path)) {
					path = "default";
				}
				FileCache2.initPhoto(viewHolder.iv, path, defaultBmp, context,asyncImageLoader);
				return convertView;
			}else{
				// Placeholder tile that fills the cell, with the loading text on black.
				LinearLayout layout=new LinearLayout(context);
				layout.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT));
				layout.setBackgroundColor(getResources().getColor(R.color.gray_item));
				layout.setGravity(Gravity.CENTER);
				
				TextView lodingTV=new TextView(context);
				lodingTV.setText("加载中，请稍后...");
				lodingTV.setBackgroundColor(Color.BLACK);
				layout.addView(lodingTV);
				return layout;
			}
		}

		/**
		 * Applies a property's style: bold when thick is 1, its own text size, and grey unless the
		 * property gives a hex color.
		 */
		public void addText(TextView tv, GoodsProperty gp) {
			// 文本是否加粗，1表示加粗
			if (gp.getThick() == 1.0f) {
				tv.getPaint().setFakeBoldText(true);
			}
			// 文本字号
			tv.setTextSize(gp.getTextSize());
			// 文本颜色
			tv.setTextColor(0xff7C7C7C);
			if (gp.getTextColor() != null && !"null".equals(gp.getTextColor())) {
				// The hex color gets an FF alpha prefix, so FF0000 becomes FFFF0000, opaque red;
				// BigInteger parses it because the value exceeds Integer.MAX_VALUE, and intValue
				// keeps the low 32 bits.
				tv.setTextColor(new BigInteger("FF" + gp.getTextColor(), 16).intValue());
			}
			// A display-column flag of 0 shows only the text after the first colon, so "Price:12"
			// shows 12.
			if (gp.getDisplayClumName() == 0f) {
				tv.setText(gp.getNameValue().split(":")[1].trim());
			} else {
				tv.setText(gp.getNameValue());
			}
		}
	}

	/**
	 * Holds a tile's views so that recycled tiles skip findViewById.
	 */
	class ViewHolder {
		ImageView iv;
		LinearLayout ll;
		private TextView sj_name;
		private TextView new_jia;
		private TextView old_jia;
		private TextView sheng;
		private ImageView reduce;
		private TextView number;
		private ImageView plus;
		private ImageView parcelimage;
		private RelativeLayout real_buy;
	}

	/**
	 * Orders properties by ascending sort value; equal values keep their order, since
	 * Collections.sort is stable.
	 */
	class MyCompatator implements Comparator<GoodsProperty> {

		@Override
		public int compare(GoodsProperty pro1, GoodsProperty pro2) {
			return (pro1.getSort() < pro2.getSort()) ? -1 : ((pro1.getSort() > pro2.getSort())
							? 1
							: 0);
		}
	}
	
}

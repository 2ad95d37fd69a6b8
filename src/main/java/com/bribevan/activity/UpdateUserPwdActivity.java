/*
 * Change-password screen. findView inflates the updateuserpwd form into the shared main layout,
 * and the save button runs UpdateUserPwd, which checks the three fields locally and sends
 * updateUserPwd with the user id, old and new password. wsh reads the reply flag: "0" means a
 * wrong old password, "true" means success, and anything else means failure. On success the new
 * password replaces the saved one and any remembered login row, then Login opens with action
 * changePsw and this screen finishes.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.UtilTool;
import com.gs_sbdt.db.DBUtils;

import java.util.List;
import java.util.Map;

/**
 * 
 *   @Description  修改用户密码
 *   @Class  
 *   UpdateUserPwdActivity
 *
 */
public class UpdateUserPwdActivity extends Activity implements View.OnClickListener {
	//显示原密码
	private EditText update_edt_ymm;
	//显示新密码
	private EditText update_edt_xmm;
	//显示确认密码
    private EditText update_edt_qrmm;
    //保存按钮
    private Button update_btn_save;
    //标题栏名字
    private TextView maintop_title;
    private String user_id="";
    private String dept_id="";
    private List<Map<String, Object>> list;
    private WebServicesMap servicesParameters;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉应用名称 AppName
		setContentView(R.layout.main);
		MapApps.addActivity(this);
		
		 //获取存在XML文件中的登陆用户ID和部门ID
        user_id = UtilTool.getUserStr(UpdateUserPwdActivity.this, "USER_ID");
        dept_id = UtilTool.getUserStr(UpdateUserPwdActivity.this, "DEPT_ID");
        
       
        findView();
		
	}
    @SuppressWarnings("deprecation")
	public void findView(){
    	// The form is inflated without a parent and added to main_tab_container, so its fields are
    	// looked up on layoutView, while the title comes from the activity's own layout.
    	LinearLayout layoutView = (LinearLayout) LayoutInflater.from(UpdateUserPwdActivity.this).inflate(R.layout.updateuserpwd, null);
    	LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main_tab_container);
    	linearLayout.setBackgroundColor(getResources().getColor(R.color.gouwuche_gray));
    	linearLayout.addView(layoutView);
    	
    	maintop_title= (TextView)findViewById(R.id.maintop_title);
		maintop_title.setVisibility(View.VISIBLE);
		maintop_title.setText("修改密码");
		
		update_edt_ymm = (EditText)layoutView.findViewById(R.id.update_edt_ymm);
		update_edt_xmm = (EditText)layoutView.findViewById(R.id.update_edt_xmm);
		update_edt_qrmm = (EditText)layoutView.findViewById(R.id.update_edt_qrmm);
		
		update_btn_save = (Button)layoutView.findViewById(R.id.update_btn_save);
		update_btn_save.setOnClickListener(this);
    	
    }
	
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.update_btn_save:
			UpdateUserPwd();
			break;
		}
   }
    /**
     * 修改用户密码
     */
    public void UpdateUserPwd() {
    	
    	// All three values are trimmed, so leading or trailing spaces are neither checked nor
    	// sent.
    	String ymmStr = update_edt_ymm.getText().toString().trim();//原密码
    	
    	String xmmStr = update_edt_xmm.getText().toString().trim();//新密码
    	
    	String qrmmStr = update_edt_qrmm.getText().toString().trim();//确认密码
    	
    	// Checks run in order and stop at the first failure: empty old, empty new, empty
    	// confirmation, mismatch, then length; a new "abc12" with a matching confirmation passes
    	// the first four checks and fails the 6–16 length check.
    	if (ymmStr == null || ymmStr.equals("") || ymmStr.length() == 0) {
			Toast.makeText(this,"原密码不能为空", Toast.LENGTH_LONG).show();
		} else if (xmmStr == null || xmmStr.equals("") || xmmStr.length() == 0) {
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_LONG).show();
		} else if (qrmmStr == null || qrmmStr.equals("") || qrmmStr.length() == 0) {
			Toast.makeText(this, "确认新密码不能为空", Toast.LENGTH_LONG).show();
		}else if (!xmmStr.equals(qrmmStr)) {
			Toast.makeText(this, "两次新密码输入不一致", Toast.LENGTH_LONG).show();
		} else if(xmmStr.length()<6||xmmStr.length()>16||qrmmStr.length()<6||qrmmStr.length()>16){
			Toast.makeText(this, "请输入6-16位新密码", Toast.LENGTH_LONG).show();
		}else {
			
			// Parameters go in the order user id, old password, new password.
			servicesParameters = new WebServicesMap();
			servicesParameters.put("String", user_id);
			servicesParameters.put("String", ymmStr);
			servicesParameters.put("String", xmmStr);
			
			// Without a network, NetworkPromptActivity opens, nothing is sent and the form keeps
			// its input.
			if (GetNetWork.getDecideNetwork(UpdateUserPwdActivity.this)) {
				new CurrencyTask("updateUserPwd", servicesParameters, wsh,
						UpdateUserPwdActivity.this) {
				}.execute();

			} else {
				Intent intent = new Intent(UpdateUserPwdActivity.this,
						NetworkPromptActivity.class);
				startActivity(intent);
			}
		}
    }
    
    
    private WebServicesHandler wsh = new WebServicesHandler(this) {
		public void noInfos(Context context, String methodName) {

		}

		public void netWorkError(Context context, String methodName) {

		}

		public void getDataError(Context context, String methodName) {

		}
		
		public void successGetInfos(Context context, Map<String, Object> connMap,
				String methodName) {
			if("updateUserPwd".equals(methodName)){
				list = (List<Map<String, Object>>) connMap.get("connList");
				
				if (list != null) {
					// Only the first row's flag decides the outcome, compared as a string.
					if (list.get(0).get("flag").equals("0")) {// 验证原密码
						Toast.makeText(UpdateUserPwdActivity.this, "原密码输入不正确", Toast.LENGTH_SHORT)
								.show();
					} else if (list.get(0).get("flag")
							.equals("true")) {// 修改成功

						Toast.makeText(getBaseContext(), "密码修改成功", Toast.LENGTH_LONG)
								.show();
						UtilTool.storeUser(UpdateUserPwdActivity.this,
								"my_psw", update_edt_xmm.getText().toString());
						// 登录历史记住的是旧密码时换成新密码，登录页会填入它
						String name = UtilTool.getUserStr(UpdateUserPwdActivity.this, "my_user_name");
						List<String> kept = DBUtils.selectPwd("userinfo", name, UpdateUserPwdActivity.this);
						// The row is replaced only when selectPwd returns a non-null first entry
						// for the saved my_user_name; deleteById runs before insertUser, so the
						// old row goes before the new password is written.
						if (kept.size() != 0 && kept.get(0) != null) {
							DBUtils.deleteById("userinfo", UpdateUserPwdActivity.this, name);
							DBUtils.insertUser("userinfo", name, update_edt_xmm.getText().toString(), UpdateUserPwdActivity.this);
						}
						
						Intent intent = new Intent(
								UpdateUserPwdActivity.this,
								Login.class);
						intent.setAction("changePsw");
						startActivity(intent);
						// Finishing after starting Login leaves Login in place of this screen.
						UpdateUserPwdActivity.this.finish();
					} else {// 修改失败
						Toast.makeText(UpdateUserPwdActivity.this, "密码修改失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the MapApps.addActivity call made in onCreate.
        MapApps.removeActivity(this);
    }
  
}

/*
 * Holds a flat table of public String constants, each a fixed name string that callers can read by
 * field instead of repeating the literal. There are no methods and no changing state, so no call
 * order matters; every field is static, final and set from a literal. Such fields are compile-time
 * constants, so Java copies their values into the classes that read them, and a changed value only
 * reaches those classes once they are recompiled too.
 */
package com.gs.task;

/**
 * Fields are grouped loosely by topic, with a few short comments marking groups; identifiers mix
 * upper-case and camel-case styles, and an identifier does not always match the text of its value.
 */
public class WebServicesMethodNames {

	public static final String GETSTATE = "getState";

	public static final String GETMJDDXX_DDZT_TOKEN = "getMjDdxx_ddzt_token";

	/**
	 * The identifier and its value share no text, so a search for one will not find the other.
	 */
	public static final String MJTOKEN = "Splashy_New_Token";

	/**
	 * The value carries a "_djz1" tail that the identifier leaves out.
	 */
	public static final String UPDATE_DDZT = "update_Ddzt_djz1";

	public static final String GETSJSHXX = "getSjShxx";

	public static final String getYHInfo = "getYHInfo";

	/**
	 * UPDATESQL and updateSql further down both hold "updateSql"; they are separate fields because
	 * Java identifiers are case sensitive, and either one yields an equal string.
	 */
	public static final String UPDATESQL = "updateSql";

	public static final String GETMJSHRXX = "getMjShrxx";

	public static final String getisUser = "getisUser";

	public static final String GETSJDDXX_NEW = "getSjDdxx_newlist";

	public static final String DELETECAIDANMOBAN_NEW = "deleteCaiDanMoBan_new";

	public static final String COPYCAIDANMOBAN_NEW = "copyCaiDanMoBan_new";

	/**
	 * Differs from GETSJDDXX_NEW above only by the trailing "_new" in its value, so the two are
	 * distinct strings and not interchangeable.
	 */
	public static final String getSjDdxx_newlist_new = "getSjDdxx_newlist_new";

	public static final String ADDCAIDANMOBAN_NEW = "addCaiDanMoBan_new";
	public static final String UPDATECAIDANMOBAN_NEW = "updateCaiDanMoBan_new";

	public static final String getSjDdxx_detail = "getSjDdxx_detail";

	public static final String setNewPassword = "setNewPassword";

	public static final String getSendPass = "getSendPass";

	public static final String registerByTel_soubao = "registerByTel_soubao";

	public static final String QUERYORDERSTAUSBYID = "queryOrderStausById";
	public static final String REGISTER_SEARCHUSER_SOUBAO = "register_searchUser_soubao";
	public static final String REGISTER_SEARCHNICKNAME_SOUBAO = "register_searchNickName_soubao";
	public static final String REGISTER_SAVE_SOUBAO_TOKEN = "register_save_soubao_token";

	public static final String SEARCHSCADDR = "searchScAddr";
	public static final String SAVESCADDR = "saveScAddr";
	public static final String DELETESCADDR = "deleteScAddr";

	// 订单返回
	public static final String GETTHENEWORDERBYCUSTOMER = "getTheNewOrderByCustomer";

	/**
	 * The identifier says LATLNG while the value is spelled "updateLatLon"; anything matching on
	 * the string must use the value as written.
	 */
	public static final String UPDATELATLNG = "updateLatLon";
	public static final String GETWIFIINFOMATION = "getWiFiInfomation";
	public static final String DELETEIMAGE = "deleteImage";

	public static final String UPDATEUSERPWD = "updateUserPwd";

	public static final String ADDUSERTOKEN = "addUserToken";

	/**
	 * Distinct from DOWNLOADIMG further down, whose value has no "_new" suffix.
	 */
	public static final String DOWNLOADIMG_NEW = "downloadImg_new";

	public static final String REGISTER_FENDIAN = "register_fendian";
	public static final String REGISTER_SAVE = "register_save";
	public static final String addYx = "addYx";
	public static final String UPDATE_FENDIAN = "update_fendian";
	public static final String DELETE_FENDIAN = "delete_fendian";

	public static final String GETTABLEFORMATION = "getTableFormation";

	public static final String GETSEARCHCONDITIONS = "getSearchConditions";
	public static final String GETNEWVALUE = "getNewValue";
	public static final String AROUNDSEARCH = "aroundSearch";
	public static final String MAPLAYERINFO = "mapLayerInfo";

	// token校验
	public static final String clearToken = "clearToken";

	public static final String INSERTPOINTSDE = "insertPointSde";
	public static final String DELETEPOINTSDE = "deletePointSde";
	public static final String UPDATEPOINTSDE_SOUBAO = "updatePointSde_SouBao";

	public static final String GETADDRBYUSERID_SOUBAO = "getAddrByUserId_SouBao";
	public static final String SETADDRBYUSERID_SOUBAO = "setAddrByUserId_SouBao";
	public static final String GETSPLASHPICPATH = "getSplashPicPath";
	public static final String SEARCHLABEL_TY_ONLINE = "searchLabel_ty_online";

	// InvoiceServices
	public static final String UPDATEORDERFPXX = "updateOrderFpxx";

	public static final String SEARCH_FIRSTPAGE = "search_firstPage_ty";

	public static final String getYHList="getYHList";
	
	public static final String myYHQ="myYHQ";
	
	public static final String getYHQ="getYHQ";
	
	public static final String DELUSERYHQ="delUserYHQ";

	public static final String GETATTACHTABLE = "getAttachTable";
	public static final String GETINTERACTIONVALUES = "getInteractionValues";
	public static final String UPLOADIMG = "uploadImg";
	public static final String GETTABLEVERSION = "getTableVersion";
	public static final String DOWNLOADIMG = "downloadImg";
	/**
	 * The value ends in "OrNull", which the identifier leaves out.
	 */
	public static final String judgeUser_Token = "judgeUser_TokenOrNull";
	public static final String GETDOWNLISTINFO = "getDownListInfo";
	public static final String GETPOSITIONLEVELDOWNLIST = "getPositionLevelDownList";
	public static final String GETATTACHTABLEDATALIST = "getAttachTableDataList";
	public static final String GETNEWDYNAMICINFO = "getNewDynamicInfo";
	public static final String GETFILTERFIELD = "getFilterField";
	public static final String INSERTENTITYSQL_SOUBAO = "insertEntitySql_SouBao";
	public static final String UPDATEORDERADDRESS = "updateOrderAddress";
	public static final String GETSQLITEDOWNLISTSQL = "getSQLiteDownListSql";
	public static final String GETDEFAULTVALUE = "getDefaultValue";
	public static final String GETUSERS = "getUsers";
	public static final String GETDBTYPE = "getDBType";
	public static final String GETOPTABLEIMAGE = "getOpTableImage";
	public static final String DELETEENTITYLIST = "deleteEntityList";
	public static final String GETLATLON = "getLatLon";
	/**
	 * The identifier has no "souBao" part, but the value does.
	 */
	public static final String GETDATALIST = "getDataList_souBao";
	public static final String GETCHILDTABLEINFO = "getChildTableInfo_souBao";
	public static final String CLASSIFYINFO = "classifyInfo";
	public static final String DELETEENTITYINFO_SOUBAO = "deleteEntityInfo_SouBao";
	/**
	 * This field and the camel-case one on the next line both hold "getDetailInformation_souBao",
	 * so an equals check treats them alike; GETDETAILINFORMATION two lines below is a different
	 * string without the suffix.
	 */
	public static final String GETDETAILINFORMATION_SOUBAO = "getDetailInformation_souBao";
	public static final String getDetailInformation_souBao = "getDetailInformation_souBao";
	public static final String SUPERVISESTATE = "superViseState";
	public static final String GETDETAILINFORMATION = "getDetailInformation";
	/**
	 * The value adds a "_Token_djz1" tail beyond what the identifier shows, unlike GETUSERS, whose
	 * value is plain "getUsers".
	 */
	public static final String GETUSERS_SOUBAO = "getUsers_SouBao_Token_djz1";
	public static final String updateSql = "updateSql";
	/**
	 * As with several names here, the value ends in a "_djz1" tail that the identifier omits.
	 */
	public static final String SAVEUSERORDER_SOUBAO_NEW = "saveUserOrder_SouBao_New_djz1";

	public static final String GETCAINEW = "getCaiNew";

	/**
	 * The value ends in "_djz", not "_new" as the identifier suggests.
	 */
	public static final String GETSJDDXXCOUNT_NEW = "getSjDdxxCount_new_djz";
	public static final String GETCAI = "getCai";
	public static final String GETCD_NEW = "getCD_new";

	public static final String GETSHZT_SOUBAO = "getShzt_SouBao";

	public static final String SAVEORDERADDR_SOUBAO = "saveOrderAddr_SouBao";

	public static final String SAVESUGGESTBACK = "saveSuggestBack";
	public static final String GETFPXX_SOUBAO = "getFpxx_SouBao";
	public static final String SAVEORDERFPXX_SOUBAO = "saveOrderFpxx_SouBao";

	public static final String DELETE_ORDERADDRESS = "delete_OrderAddress";
	public static final String DELETE_ORDERFPXX = "delete_OrderFpxx";

	public static final String DELETECAI = "deleteCai";

}

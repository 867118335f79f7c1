/*
 * A mutable holder for the values returned to a client after registration. It carries the session
 * id and token, the user object, several user and label lists, and many int or boolean switches
 * that tell the client which dialogs or features to show. It has no logic of its own. Each private
 * field has a getter and setter that read or assign it directly, so nothing is validated, copied
 * or derived. Unset int fields read as 0, the boolean reads as false, and object fields read as
 * null until a caller sets them.
 */
package com.app.model.response;

import com.app.model.LabelImage;
import com.app.model.RegPkLabel;
import com.app.model.RegRedPacketInfo;
import com.app.model.User;
import com.app.model.UserBase;
import com.sp.model.ThirdAdConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are declared in groups between the accessors rather than all at the top; field position
 * has no effect on behaviour.
 */
public class RegisterResponse {

    private String sessionId;
    private User user;
    private ArrayList<UserBase> listUser;
    /**
     * The explicit 0 matches the int default, so a freshly built response reports this switch off
     * until setIsQaSwitch is called.
     */
    private int isQaSwitch = 0;

    private ArrayList<String> recallTags;
    /**
     * The setter accepts any int. The 0/1 range in the trailing note is a convention only, since
     * nothing in this class checks it.
     */
    private int isInterceptSteps2;//0/1
    private String introduceTemplate;

    public int getIsQaSwitch() {
        return isQaSwitch;
    }

    public void setIsQaSwitch(int isQaSwitch) {
        this.isQaSwitch = isQaSwitch;
    }

    public ArrayList<UserBase> getListUser() {
        return listUser;
    }

    /**
     * The caller's list reference is stored as is, so later additions or removals by the caller
     * are visible through getListUser. A null argument simply leaves the field null.
     */
    public void setListUser(ArrayList<UserBase> listUser) {
        this.listUser = listUser;
    }


    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ArrayList<String> getRecallTags() {
        return recallTags;
    }

    public void setRecallTags(ArrayList<String> recallTags) {
        this.recallTags = recallTags;
    }

    public String getIntroduceTemplate() {
        return introduceTemplate;
    }

    public void setIntroduceTemplate(String introduceTemplate) {
        this.introduceTemplate = introduceTemplate;
    }

    public int getIsInterceptSteps2() {
        return isInterceptSteps2;
    }

    public void setIsInterceptSteps2(int isInterceptSteps2) {
        this.isInterceptSteps2 = isInterceptSteps2;
    }

    /**
     * Like the other int switches, this stays 0 unless set. A client cannot tell "explicitly off"
     * from "never set".
     */
    private int isShowOneYuanDialog;

    /**
     * Typed as ArrayList rather than List, so callers must pass that concrete class.
     */
    private ArrayList<String> listName;

    public int getIsShowOneYuanDialog() {
        return isShowOneYuanDialog;
    }

    public void setIsShowOneYuanDialog(int isShowOneYuanDialog) {
        this.isShowOneYuanDialog = isShowOneYuanDialog;
    }

    public ArrayList<String> getListName() {
        return listName;
    }

    public void setListName(ArrayList<String> listName) {
        this.listName = listName;
    }

    private int isShowTweetMsg;
    private String recommendUrl;

    public int getIsShowTweetMsg() {
        return isShowTweetMsg;
    }

    public void setIsShowTweetMsg(int isShowTweetMsg) {
        this.isShowTweetMsg = isShowTweetMsg;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }

    private int friendMsgUnreadNum;
    /**
     * Unlike the int switches, this one is a String. It is null when unset, and readers must
     * compare text values rather than numbers.
     */
    private String isShowLBS;

    public int getFriendMsgUnreadNum() {
        return friendMsgUnreadNum;
    }

    public void setFriendMsgUnreadNum(int friendMsgUnreadNum) {
        this.friendMsgUnreadNum = friendMsgUnreadNum;
    }

    public String getIsShowLBS() {
        return isShowLBS;
    }

    public void setIsShowLBS(String isShowLBS) {
        this.isShowLBS = isShowLBS;
    }

    /**
     * Another int switch with the same default-0 behaviour as isShowVideoDating's neighbours
     * above.
     */
    private int isShowVideoDating;

    public int getIsShowVideoDating() {
        return isShowVideoDating;
    }

    public void setIsShowVideoDating(int isShowVideoDating) {
        this.isShowVideoDating = isShowVideoDating;
    }

    /**
     * Holds a RegRedPacketInfo object supplied by the caller; it is null when no packet is
     * attached.
     */
    private RegRedPacketInfo regRedPacket;

    public RegRedPacketInfo getRegRedPacket() {
        return regRedPacket;
    }

    public void setRegRedPacket(RegRedPacketInfo regRedPacket) {
        this.regRedPacket = regRedPacket;
    }

    /**
     * Token, registration time and manufacturer are kept as plain strings. No format is parsed or
     * enforced here, so whatever text the caller sets is returned unchanged.
     */
    private String token;
    private String regTime;
    private String manufacturer;



    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * An index held as a String rather than a number, so any text the caller sets is returned as
     * is.
     */
    private String adShowIndex;
    //是否返回发送第一条消息弹窗
    private boolean isShowSendDialog;
    //是否APP下载直连
    private int isAppDirectFlag;
    /**
     * The only field typed from the com.sp.model package; the rest come from com.app.model.
     */
    private ThirdAdConfig thirdAdConfig;


    private int isShowSayHelloButlerDialog;//0/1 1:显示打招呼管家弹窗, 0:不显示

    private int isUploadPhotoUserInfoFlag; // 0/1 注册时，是否上传头像和用户信息

    private List<LabelImage> labelList;//上传头像传递的标签列表

    private String regSucTitle;//注册完成后的成功提示标题
    /**
     * Kept separate from listUser. Both are ArrayList fields, while the label lists below accept
     * any List implementation.
     */
    private ArrayList<UserBase> listRegUser;//注册完成后返回用户列表
    private List<String> searchLabelList; //搜索页 相关标签

    private List<RegPkLabel> listRegPkLabel;// 单独PK标签数据

    public List<RegPkLabel> getListRegPkLabel() {
        return listRegPkLabel;
    }

    public void setListRegPkLabel(List<RegPkLabel> listRegPkLabel) {
        this.listRegPkLabel = listRegPkLabel;
    }

    public List<String> getSearchLabelList() {
        return searchLabelList;
    }

    public void setSearchLabelList(List<String> searchLabelList) {
        this.searchLabelList = searchLabelList;
    }

    public List<LabelImage> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<LabelImage> labelList) {
        this.labelList = labelList;
    }

    public String getRegSucTitle() {
        return regSucTitle;
    }

    public void setRegSucTitle(String regSucTitle) {
        this.regSucTitle = regSucTitle;
    }

    public int getIsUploadPhotoUserInfoFlag() {
        return isUploadPhotoUserInfoFlag;
    }

    public void setIsUploadPhotoUserInfoFlag(int isUploadPhotoUserInfoFlag) {
        this.isUploadPhotoUserInfoFlag = isUploadPhotoUserInfoFlag;
    }

    public ArrayList<UserBase> getListRegUser() {
        return listRegUser;
    }

    public void setListRegUser(ArrayList<UserBase> listRegUser) {
        this.listRegUser = listRegUser;
    }

    public int getIsShowSayHelloButlerDialog() {
        return isShowSayHelloButlerDialog;
    }

    public void setIsShowSayHelloButlerDialog(int isShowSayHelloButlerDialog) {
        this.isShowSayHelloButlerDialog = isShowSayHelloButlerDialog;
    }

    public ThirdAdConfig getThirdAdConfig() {
        return thirdAdConfig;
    }

    public void setThirdAdConfig(ThirdAdConfig thirdAdConfig) {
        this.thirdAdConfig = thirdAdConfig;
    }

    public int getIsAppDirectFlag() {
        return isAppDirectFlag;
    }

    public void setIsAppDirectFlag(int isAppDirectFlag) {
        this.isAppDirectFlag = isAppDirectFlag;
    }

    /**
     * Under JavaBeans naming, this boolean getter together with setShowSendDialog defines a
     * property called showSendDialog, not isShowSendDialog.
     */
    public boolean isShowSendDialog() {
        return isShowSendDialog;
    }

    /**
     * The field has no this. prefix because the parameter name differs from the field name, so the
     * assignment cannot be shadowed.
     */
    public void setShowSendDialog(boolean showSendDialog) {
        isShowSendDialog = showSendDialog;
    }

    public String getAdShowIndex() {
        return adShowIndex;
    }

    /**
     * Like every other setter here, this assigns directly and accepts null.
     */
    public void setAdShowIndex(String adShowIndex) {
        this.adShowIndex = adShowIndex;
    }

}

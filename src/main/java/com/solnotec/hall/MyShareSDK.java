/*
 * Sharing and lookup helpers called from script. share posts a platform switch to the UI thread:
 * types 2 and 3 go to WeiChatAPI.shareFriend once isAut confirms authorization, and each outcome
 * decided here is reported as a string through Helper.executeScriptHandler. ChangeJson turns rows
 * of name and picture pairs into JSON text. GetAddr does a blocking HTTP lookup that turns a
 * latitude and longitude into an address line. setContext must be called before share, which needs
 * context to reach the UI thread.
 */
package com.solnotec.hall;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;

/**
 * Script-facing share helpers. Arguments are also copied into static fields; the UI-thread
 * runnable reads its own call's arguments.
 */
public class MyShareSDK {
    /**
     * Null until setContext runs; share dereferences it, so an earlier call throws
     * NullPointerException.
     */
    private static Cocos2dxActivity context;
    protected static int share_type;
    /**
     * These codes are matched against the int type in share and isAut. Values 4 to 8 have no case
     * in share and fall to its default branch.
     */
    private static final byte WEIBO_TYPE = 1;// 微博
    private static final byte MOMENTS_TYPE = 2;// 微信朋友圈
    private static final byte WEIXIN_TYPE = 3;// 微信好友
    private static final byte QZONE_TYPE = 4;// QQ空间
    private static final byte FACEBOOK_TYPE = 5;// Facebook
    private static final byte EMAIL_TYPE = 6;// E-mail
    private static final byte MESSAGE_TYPE = 7; // 短信
    private static final byte QQ_TYPE = 8;// 本地qq空间

    private static final String FILE_NAME = "/index_mobile.jpg";// 本地图片地址

    public static String TEST_IMAGE = "";
    protected static String share_text;
    protected static String share_imageUrl;
    private static String share_image;
    protected static String share_description;
    protected static String share_url;
    protected static String share_title;
    public static int share_callback = -1;

    protected static int friend_type;
    protected static int page;
    protected static int friend_num;
    protected static int friendCallbackId;


    static public void setContext( Cocos2dxActivity context_ )
    {
        context = context_;
    }
    /**
     * 分享
     *
     * @param _type
     *            平台
     * @param _text
     *            分享文字
     * @param _image
     *            分享的图案(本地的文件路径)
     * @param _url
     *            web
     * @param _title
     *            分享标题
     * @param _callbackId
     *            分享回调
     * @param _uid
     *            会员uid
     */
    static public void share( final int _type, final String _title, final String _text,
                              final String _image, final String _description, final String _url, final int _callbackId,
                              final String _uid) {
        // Every call overwrites these fields, so the runnable reads the arguments instead: a
        // second call made before the runnable runs doesn't change what the first share sends.
        share_type = _type;
        share_title = _title;
        share_text = _text;
        share_imageUrl = _image;
        share_description = _description;
        share_url = _url;
        share_callback = _callbackId;

        context.runOnUiThread(new Runnable() {
            public void run() {
                // Type 1 breaks without any report, so its script callback never fires from here.
                switch (_type) {
                    case WEIBO_TYPE:
                        break;
                    case MOMENTS_TYPE:
                        // The authorization check comes before sharing. When it fails, the script
                        // gets "3" and shareFriend is not called.
                        if (!isAut(_type)) {// 没有登录
                            // Only non-negative ids are called back here, while the default branch
                            // below calls back with any id, including -1.
                            if (_callbackId >= 0) {
                                Helper.executeScriptHandler(_callbackId, "3", false);
                            }
                            break;
                        }


                        // _description is not passed on; title, text, image path, url and callback
                        // id go to shareFriend unchanged.
                        WeiChatAPI.shareFriend(_type, _title, _text,
                                _image, _url, _callbackId);

                        break;
                    case WEIXIN_TYPE:
                        if (!isAut(_type)) {// 没有登录
                            if (_callbackId >= 0) {
                                Helper.executeScriptHandler(_callbackId, "3", false);
                            }
                            break;
                        }
                        WeiChatAPI.shareFriend(_type, _title, _text,
                                _image, _url, _callbackId);
                        break;
                    // Any type other than 1, 2 or 3 is answered with "1" straight away.
                    default:
                        Helper.executeScriptHandler(_callbackId, "1", false);
                        break;
                }
            }
        });
    }

    /**
     * 分享到多个平台，未实现
     *
     * @param _type
     *            平台
     * @param _text
     *            分享文字
     * @param _image
     *            分享的图案(本地的文件路径)
     * @param _url
     *            web
     * @param _title
     *            分享标题
     * @param _callbackId
     *            分享回调
     * @param _wchatImage
     *            分享到微信的图片
     * @param _wchatUrl
     *            分享到微信的url
     */
    public static void shareToMultiplePlatforms(String _type, String _title,
                                                String _text, String _image, String _description, String _url,
                                                int _callbackId, String _wchatImage, String _wchatUrl) {

    }

    /**
     * 邀请好友，未实现
     *
     * @param _text
     * @param _imageUrl
     * @param _url
     * @param _users
     * @param _isAll
     * @param _callback
     */
    public static void shareInviteFriend(String _text,
                                         String _imageUrl, String _url, String _users, int _isAll,
                                         int _callback) {
    }

    /**
     * 获取好友列表，未实现
     *
     * @param _type
     * @param _page
     * @param _indexNum
     * @param _callbackId
     */
    public static void getFriendList(final int _type,
                                     final int _page, final int _indexNum, final int _callbackId) {
    }
    /**
     * 将List<String>集合转成json 数组！。用户通讯录回调
     * */
    static String ChangeJson(String[][] PHONELIST ,int allNum) throws JSONException {
        // Builds the text by concatenation and stops at the first later row whose name is null.
        // Example: rows {"a","p1"},{"b","p2"},{null,null} with allNum 5 give
        // {"total":5,"data":[{"uname":"a","upic":"p1"},{"uname":"b","upic":"p2"}]}, because at i =
        // 1 the next name is null, so the array is closed and the loop breaks. Row 0 is always
        // written, and allNum is copied as given rather than counted.
        String _str = "{\"total\":"+allNum+",\"data\":[";
        for (int i = 0; i < PHONELIST.length ;i++){
            _str += "{\"uname\":\""+PHONELIST[i][0]+"\",";
            _str += "\"upic\":\""+PHONELIST[i][1]+"\"}";
            if (i < PHONELIST.length-1) {
                // Looking one row ahead lets the closing "]}" follow the last real entry directly,
                // so no trailing comma is left.
                if (PHONELIST[i + 1][0] == null) {
                    _str += "]}";
                    break;
                } else {
                    _str += ",";
                }
            }else{
                _str += "]}";
            }
        }
        // An empty array skips the loop, so the closing brackets are added here, giving
        // {"total":N,"data":[]}.
        if (PHONELIST.length == 0) _str += "]}";
        return _str;
    }

    /*
     * 根据纬度、经度查询地址，失败时返回 null
     */
    public static String GetAddr(String latitude, String longitude) {
        String addr = "";
        String url = String.format("http://ditu.google.cn/maps/geo?output=csv&key=abcdef&q=%s,%s", latitude, longitude);
        URL myURL = null;
        URLConnection conn = null;
        try {
            myURL = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            conn = myURL.openConnection();
            if (conn != null) {
                InputStreamReader insr = new InputStreamReader(conn.getInputStream(), "UTF-8");
                BufferedReader br = new BufferedReader(insr);
                try {
                    String data = null;
                    if ((data = br.readLine()) != null) {
                        System.out.println(data);
                        // The line is split on every comma, so an address containing commas keeps
                        // only its first part: 200,8,"Main St, Town" gives retList[2] = "\"Main
                        // St" and addr Main St.
                        String[] retList = data.split(",");
                        if (retList.length > 2 && "200".equals(retList[0])) {
                            addr = retList[2].replace("\"", "");
                        } else {
                            addr = "";
                        }
                    }
                } finally {
                    // Closing the InputStreamReader in finally releases the stream even if
                    // readLine throws; br only wraps it and is not closed on its own.
                    insr.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            addr = null;
        }

        return addr;
    }

    /**
     * Types 1, 2 and 3 all ask WeiChatAPI.getAuthorization, and every other type counts as not
     * authorized. share calls this only for 2 and 3.
     */
    public static boolean isAut(int _type) {
        boolean isAut = false;
        switch (_type) {
            case WEIXIN_TYPE:
                isAut = WeiChatAPI.getAuthorization();
                break;
            case MOMENTS_TYPE:
            case WEIBO_TYPE:
                isAut = WeiChatAPI.getAuthorization();
                break;
            default:
                break;
        }
        return isAut;
    }
}

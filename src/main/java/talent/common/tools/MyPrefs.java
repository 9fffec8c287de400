/*
 * Declares the keys and defaults of a private preference file named MyPrefs, read and written
 * through MyPrefs_; each method name is the stored key and the annotation gives the value returned
 * while the key is absent. Yes/no settings are kept as the strings "TRUE" or "FALSE" rather than
 * booleans.
 */
package talent.common.tools;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * 本地配置文件，永久保存本地信息
 * 
 * 
 */
@SharedPref(value=SharedPref.Scope.UNIQUE)
public interface MyPrefs
{

    // 背景颜色
    @DefaultInt(2)
    int backgroundcolor();

    //蓝牙地址
    @DefaultString("00:00")
    String deviceaddr();

    //蓝牙名字
    @DefaultString("DEFAULT_NAME")
    String devicename();

    //判断此人时候是第一次使用
    @DefaultString("FALSE")
    String personCache();
    
    /**
     * A separate key from targetstep although both default to 5000, so writing one leaves the
     * other unchanged.
     */
    @DefaultInt(5000)
    int tagSteps();
    
    //当前温度
    @DefaultInt(0)
    int currentTemp();
    
    //最高温度
    @DefaultInt(0)
    int highTemp();
    
    //最低温度
    @DefaultInt(0)
    int lowTemp();
    
  //滤光的应用
    @DefaultString("")
    String filterApp();
    //目标步数
    @DefaultInt(5000)
    int targetstep();
    //是否完成目标
    @DefaultString("FALSE")
    String goal();
    
    //语言问题
    @DefaultString("zh")
    String language();
    
    //血压
    @DefaultString("FALSE")
    String DisenableBloodSP();
    
    //登录账号
    @DefaultString("MOMOM")
    String loginPhone();
    
    //登录昵称
    @DefaultString("MOMON")
    String nickName();

    //登录密码
    @DefaultString("")
    String loginpassword();
    
    //登录名字
    @DefaultString("")
    String loginName();
    
    //默认是中国
    @DefaultString("CN")
    String country();
    
    //底部栏样式
    @DefaultInt(0)
    int modelType();
    
    @DefaultString("TRUE")
    String twistopen();
    
    @DefaultString("TRUE")
    String callpush();
    
    @DefaultString("TRUE")
    String textpush();
    
    /**
     * Defaults to "FALSE" while textpush defaults to "TRUE", so the two keys start out different.
     */
    @DefaultString("FALSE")
    String textpushopen();
    
    //是否登录
    @DefaultString("FALSE")
    String login();
}

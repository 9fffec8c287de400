/*
 * Holds one user's profile as plain fields with getters and setters; UserInfoDao maps it to the
 * USER_INFO table, where each field is one column and a null field is stored as NULL.
 */
package talent.common.greendao;

/**
 * 用户信息：本地缓存的个人资料，也是服务器登录回复里 userInfo 的格式（字段名即 JSON 键名）
 */
public class UserInfo {
	/**
	 * Null until the row is inserted; UserInfoDao then sets it to the SQLite row id, which is the
	 * table's primary key.
	 */
	private Long id;
	private String mobileTelephone;	// 手机号码
	private String name;			// 姓名
	private String nickname;		// 昵称
	private String sex;				// 性别 服务器为"1"/"0"，本地存"男"/"女"
	/**
	 * Boxed types, so an unset value stays null rather than 0, both in memory and in the table.
	 */
	private Integer age;			// 年龄
	private Integer height;			// 身高
	private Integer weight;			// 体重
	private Integer stepLongth;		// 步长
	private String signPicture;		// 个性签名
	private String portraitUrl;		// 头像路径
	/**
	 * Kept as text; nothing in this class parses or checks its format.
	 */
	private String modifyTime;		// 修改时间

	public UserInfo() {

	}

	/**
	 * The arguments come in the table's column order, 0 for id through 11 for modifyTime, which
	 * UserInfoDao.readEntity relies on when it builds an entity from a row.
	 */
	public UserInfo(Long id, String mobileTelephone, String name, String nickname, String sex, Integer age,
			Integer height, Integer weight, Integer stepLongth, String signPicture, String portraitUrl,
			String modifyTime) {
		this.id = id;
		this.mobileTelephone = mobileTelephone;
		this.name = name;
		this.nickname = nickname;
		this.sex = sex;
		this.age = age;
		this.height = height;
		this.weight = weight;
		this.stepLongth = stepLongth;
		this.signPicture = signPicture;
		this.portraitUrl = portraitUrl;
		this.modifyTime = modifyTime;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMobileTelephone() {
		return mobileTelephone;
	}

	public void setMobileTelephone(String mobileTelephone) {
		this.mobileTelephone = mobileTelephone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public Integer getStepLongth() {
		return stepLongth;
	}

	public void setStepLongth(Integer stepLongth) {
		this.stepLongth = stepLongth;
	}

	public String getSignPicture() {
		return signPicture;
	}

	public void setSignPicture(String signPicture) {
		this.signPicture = signPicture;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

}

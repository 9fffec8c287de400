package talent.common.greendao;

/**
 * @desc:手机号码、手环mac地址与运动数据id之间的对应关系
 */
public class UserSportInfo {
	private Long id;
	private String mobileTelephone;	// 手机号码
	private String deviceMacAddress;// 手环的mac地址
	private int sportDataId;		// 运动数据id
	private String modifyTime;		// 修改时间

	public UserSportInfo(){

	}
	
	public UserSportInfo(Long id){
		this.id = id;
	}

	public UserSportInfo(Long id, String mobileTelephone, String deviceMacAddress, int sportDataId, String modifyTime){
		this.id = id;
		this.mobileTelephone = mobileTelephone;
		this.deviceMacAddress = deviceMacAddress;
		this.sportDataId = sportDataId;
		this.modifyTime = modifyTime;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the mobileTelephone
	 */
	public String getMobileTelephone() {
		return mobileTelephone;
	}

	/**
	 * @param mobileTelephone the mobileTelephone to set
	 */
	public void setMobileTelephone(String mobileTelephone) {
		this.mobileTelephone = mobileTelephone;
	}

	/**
	 * @return the deviceMacAddress
	 */
	public String getDeviceMacAddress() {
		return deviceMacAddress;
	}

	/**
	 * @param deviceMacAddress the deviceMacAddress to set
	 */
	public void setDeviceMacAddress(String deviceMacAddress) {
		this.deviceMacAddress = deviceMacAddress;
	}

	/**
	 * @return the sportDataId
	 */
	public int getSportDataId() {
		return sportDataId;
	}

	/**
	 * @param sportDataId the sportDataId to set
	 */
	public void setSportDataId(int sportDataId) {
		this.sportDataId = sportDataId;
	}

	/**
	 * @return the modifyTime
	 */
	public String getModifyTime() {
		return modifyTime;
	}

	/**
	 * @param modifyTime the modifyTime to set
	 */
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

}

package talent.common.greendao;

/**
 * @desc:运动数据保存到数据库的实体类
 */
public class SportData {
	private Long id;
	private String time;	// 时间
	private String steps;	// 步数
	private String distance;// 距离
	private String calorie;	// 卡路里
	private String sporttime;	// 运动时间
	private String deeptime;	// 深睡眠时间
	private String lighttime;	// 浅睡眠时间
	private String resettime;
	private String steptag;

	public SportData(){

	}
	
	public SportData(Long id){
		this.id = id;
	}

	public SportData(Long id, String time, String steps, String distance, String calorie, String sporttime, String deeptime, String lighttime, String resettime, String steptag){
		this.id = id;
		this.time = time;
		this.steps = steps;
		this.distance = distance;
		this.calorie = calorie;
		this.sporttime = sporttime;
		this.deeptime = deeptime;
		this.lighttime = lighttime;
		this.resettime = resettime;
		this.steptag = steptag;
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
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the steps
	 */
	public String getSteps() {
		return steps;
	}

	/**
	 * @param steps the steps to set
	 */
	public void setSteps(String steps) {
		this.steps = steps;
	}

	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * @param distance the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * @return the calorie
	 */
	public String getCalorie() {
		return calorie;
	}

	/**
	 * @param calorie the calorie to set
	 */
	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	/**
	 * @return the sporttime
	 */
	public String getSporttime() {
		return sporttime;
	}

	/**
	 * @param sporttime the sporttime to set
	 */
	public void setSporttime(String sporttime) {
		this.sporttime = sporttime;
	}

	/**
	 * @return the deeptime
	 */
	public String getDeeptime() {
		return deeptime;
	}

	/**
	 * @param deeptime the deeptime to set
	 */
	public void setDeeptime(String deeptime) {
		this.deeptime = deeptime;
	}

	/**
	 * @return the lighttime
	 */
	public String getLighttime() {
		return lighttime;
	}

	/**
	 * @param lighttime the lighttime to set
	 */
	public void setLighttime(String lighttime) {
		this.lighttime = lighttime;
	}

	/**
	 * @return the resettime
	 */
	public String getResettime() {
		return resettime;
	}

	/**
	 * @param resettime the resettime to set
	 */
	public void setResettime(String resettime) {
		this.resettime = resettime;
	}

	public String getSteptag() {
		return steptag;
	}

	public void setSteptag(String steptag) {
		this.steptag = steptag;
	}
}

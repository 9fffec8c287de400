/*
 * Holds a status flag and one nested record of activity and sleep figures (steps, distance,
 * calorie, times, sleep, speed) through plain getters and setters. No code here ties the fields to
 * one another or checks their values.
 */
package talent.common.json;

public class SportDateItem {

    /**
     * False until it is set, and read through isStatus rather than getStatus.
     */
    private boolean status;

    /**
     * Null until setUserSportData is called, so readers of getUserSportData must handle null.
     */
    private UserSportDataEntity userSportData;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setUserSportData(UserSportDataEntity userSportData) {
        this.userSportData = userSportData;
    }

    public boolean isStatus() {
        return status;
    }

    public UserSportDataEntity getUserSportData() {
        return userSportData;
    }

    /**
     * Static nested class, so it can be created on its own without a SportDateItem.
     */
    public static class UserSportDataEntity {
        /**
         * Unset int fields read as 0. planSteps and steps are stored side by side, and nothing
         * here compares them.
         */
        private int planSteps;
        /**
         * sportDate and sportDateStr are set separately, and neither is derived from the other, so
         * code that reads one does not see a change made only to the other.
         */
        private long sportDate;
        private int steps;
        private int distance;
        private int calorie;
        private int sportTime;
        private int shallowSleep;
        private int depthSleep;
        private String sportDateStr;
        private int restTime;
        private int speed;

        public void setPlanSteps(int planSteps) {
            this.planSteps = planSteps;
        }

        public void setSportDate(long sportDate) {
            this.sportDate = sportDate;
        }

        public void setSteps(int steps) {
            this.steps = steps;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setCalorie(int calorie) {
            this.calorie = calorie;
        }

        public void setSportTime(int sportTime) {
            this.sportTime = sportTime;
        }

        public void setRestTime(int restTime) {
            this.restTime = restTime;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setSportDateStr(String sportDateStr) {
            this.sportDateStr = sportDateStr;
        }

        public void setDepthSleep(int depthSleep) {
            this.depthSleep = depthSleep;
        }

        public void setShallowSleep(int shallowSleep) {
            this.shallowSleep = shallowSleep;
        }

        public int getPlanSteps() {
            return planSteps;
        }

        public long getSportDate() {
            return sportDate;
        }

        public int getSteps() {
            return steps;
        }

        public int getDistance() {
            return distance;
        }

        public int getCalorie() {
            return calorie;
        }

        public int getSportTime() {
            return sportTime;
        }

        public int getRestTime() {
            return restTime;
        }

        public int getSpeed() {
            return speed;
        }

        public String getSportDateStr() {
            return sportDateStr;
        }

        public int getDepthSleep() {
            return depthSleep;
        }

        public int getShallowSleep() {
            return shallowSleep;
        }
    }
}

/*
 * Holds the current-user reply that UserGradeActivity and its subclasses parse: a status code and
 * the user's profile. The profile includes names, phone, region ids and names, grade, sex, points
 * and three counters.
 */
package com.fenrevik.entity;

public class UserDetailInfo {
    /**
     * UserGradeActivity shows the data only when this is 0. Any other value is reported as not
     * logged in.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String username;
        private String nickName;
        private String userHead;
        private String phone;
        private String endTime;
        private String provinceName;
        private String cityName;
        private String districtName;
        /**
         * UserGradeActivity maps grade 0 to 3 onto a badge. Any other value falls back to badge 0
         * while the text still shows the number.
         */
        private int grade;
        private int sex;
        /**
         * These are boxed, unlike grade and sex, so a key missing from the JSON reads as null
         * rather than 0.
         */
        private Integer province;
        private Integer city;
        private Integer district;
        /**
         * UserPointActivity concatenates this into its text, so a missing point shows as
         * "当前积分：null".
         */
        private Integer point;
        private Integer num1;
        private Integer num2;
        private Integer num3;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserHead() {
            return userHead;
        }

        public String getPhone() {
            return phone;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getDistrictName() {
            return districtName;
        }

        public int getGrade() {
            return grade;
        }

        public int getSex() {
            return sex;
        }

        public Integer getProvince() {
            return province;
        }

        public Integer getCity() {
            return city;
        }

        public Integer getDistrict() {
            return district;
        }

        public Integer getPoint() {
            return point;
        }

        public Integer getNum1() {
            return num1;
        }

        public Integer getNum2() {
            return num2;
        }

        public Integer getNum3() {
            return num3;
        }
    }
}

/*
 * Serializable record of one nurse's profile: a flat set of string fields plus nested lists and a
 * fee object, each with a getter and setter. Every String field starts as the empty string except
 * Grade, which starts at "5". Every list and the fee object start as fresh empty instances, so the
 * getters of a new object return no nulls until a setter is passed one. Setters store the given
 * reference, and getters return the stored list itself, so a caller that edits a returned list
 * edits this object. Numbers, coordinates, counts and flags are all held as text and must be
 * parsed by the reader.
 */
package com.yy120.peihu.nurse.bean;

import com.yy120.peihu.a.bean.ImageDetail;
import com.yy120.peihu.member.bean.PingJiaDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NurseDetail implements Serializable {
    private String NurseId = "";
    /**
     * DoctorId is kept apart from NurseId, and setting one leaves the other untouched.
     */
    private String DoctorId = "";
    /**
     * Name and NurseName are independent fields with their own accessors, so a value set on only
     * one of them is not seen through the other.
     */
    private String Name = "";
    private String NurseName = "";
    /**
     * NursePhoto, Photo and PortraitUrl are three independent image fields; filling one leaves the
     * others empty.
     */
    private String NursePhoto = "";
    private String Photo = "";
    private String PortraitUrl = "";
    /**
     * Price, Duration and Unit are raw text. Any arithmetic on them needs parsing first, and the
     * empty default does not parse as a number.
     */
    private String Price = "";
    private String Duration = "";
    /**
     * Grade is the only string field with a non-empty default, so a profile that never receives a
     * grade reports "5" rather than "".
     */
    private String Grade = "5";
    /**
     * Gender and Sex are separate fields, as are Age and NurseAge; each pair is set and read
     * independently.
     */
    private String Gender = "";
    private String Sex = "";
    private String Unit = "";
    private String Age = "";
    private String NurseAge = "";
    private String NativePlace = "";
    private String NurseLevel = "";
    /**
     * ContactPhone and Mobile are separate fields, and neither falls back to the other.
     */
    private String ContactPhone = "";
    private String ServiceCount = "";
    private String WorkAge = "";
    private String Skilled = "";
    private String Province = "";
    /**
     * ServiceFee is plain text and is separate from the PlatFormFee object below; nothing here
     * keeps the two consistent.
     */
    private String ServiceFee = "";
    private String AddTime = "";
    private String City = "";
    private String Introdution = "";
    /**
     * Latitude and Longitude are strings, so code that computes positions must parse them and
     * handle the empty default.
     */
    private String Latitude = "";
    private String Longitude = "";
    private String Evaluate = "";
    private String Address = "";
    /**
     * This flag is held as text, and its encoding is not checked here.
     */
    private String IsTJ = "";
    private String LoveNum = "";
    private String State = "";
    private String EvalUserName = "";
    private String EvalUserPhoto = "";
    /**
     * EvalNum and the three count fields below are counts stored as text. They are independent of
     * the matching lists, and nothing here keeps NurseTypeCount equal to NurseTypeList.size().
     */
    private String EvalNum = "";
    private String NurseTypeCount = "";
    private String NurseAuthCount = "";
    private String NurseTagCount = "";
    private String VedioUrl = "";
    /**
     * Distance arrives as ready-made text; this class does not compute it from Latitude and
     * Longitude.
     */
    private String Distance = "";
    /**
     * The string NurseAuth is separate from NurseAuthList, and setting one does not change the
     * other.
     */
    private String NurseAuth = "";
    private String PhotoId = "";
    /**
     * The string NurseType is separate from NurseTypeList.
     */
    private String NurseType = "";
    private String PhotoPath = "";
    /**
     * PhotoPath and PhotoPathMin are set independently, and neither is derived from the other.
     */
    private String PhotoPathMin = "";
    private String Tips = "";
    private String Mobile = "";

    /**
     * Each list starts empty rather than null, so a fresh object can be iterated without a null
     * check; a setter given null removes that guarantee.
     */
    private List<ImageDetail> ImgList = new ArrayList<ImageDetail>();
    private List<NursetTypeDetail> NurseTypeList = new ArrayList<NursetTypeDetail>();
    private List<AuthDetail> NurseAuthList = new ArrayList<AuthDetail>();
    private List<PackageDetail> PackageList = new ArrayList<PackageDetail>();
    private List<DateDetail> WorkDateList = new ArrayList<DateDetail>();
    /**
     * Holds the same element type that ServiceContentAdapter renders, so this list can be passed
     * to it directly. The adapter keeps the reference, so later changes here appear after a
     * data-set refresh.
     */
    private List<SkillTagBean> NurseSkillList = new ArrayList<SkillTagBean>();
    private List<EvaluateTagBean> NurseTagList = new ArrayList<EvaluateTagBean>();
    /**
     * Java serialization of this object writes every element of every list, so each element type
     * must be serializable for it to succeed.
     */
    private List<PingJiaDetail> NurseEvaluateList = new ArrayList<PingJiaDetail>();
    /**
     * Starts as a new PlatFormFeeBean, so getPlatFormFee returns non-null unless setPlatFormFee is
     * passed null.
     */
    private PlatFormFeeBean PlatFormFee = new PlatFormFeeBean();
    private List<PriceBean> PriceList = new ArrayList<PriceBean>();
    /**
     * Each NurseFilterBean here has its own nested ParamList, which has the same name as this
     * field but a different element type.
     */
    private List<NurseFilterBean> ParamList = new ArrayList<NurseFilterBean>();

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public List<PriceBean> getPriceList() {
        return PriceList;
    }

    /**
     * Stores the caller's list without copying it, so later edits made through either reference
     * are seen by both.
     */
    public void setPriceList(List<PriceBean> priceList) {
        PriceList = priceList;
    }

    public String getTips() {
        return Tips;
    }

    public void setTips(String tips) {
        Tips = tips;
    }

    public PlatFormFeeBean getPlatFormFee() {
        return PlatFormFee;
    }

    /**
     * Replaces the whole fee object, so a caller holding the old object no longer affects this
     * profile.
     */
    public void setPlatFormFee(PlatFormFeeBean platFormFee) {
        PlatFormFee = platFormFee;
    }

    public List<PingJiaDetail> getNurseEvaluateList() {
        return NurseEvaluateList;
    }

    public void setNurseEvaluateList(List<PingJiaDetail> nurseEvaluateList) {
        NurseEvaluateList = nurseEvaluateList;
    }

    /**
     * Replaces the reference. Passing null makes getNurseSkillList return null, and an adapter
     * built on the old list keeps showing that old list.
     */
    public void setNurseSkillList(List<SkillTagBean> nurseSkillList) {
        NurseSkillList = nurseSkillList;
    }

    public List<SkillTagBean> getNurseSkillList() {
        return NurseSkillList;
    }

    public String getVedioUrl() {
        return VedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        VedioUrl = vedioUrl;
    }

    public String getNurseAuth() {
        return NurseAuth;
    }

    public void setNurseAuth(String nurseAuth) {
        NurseAuth = nurseAuth;
    }

    public List<PackageDetail> getPackageList() {
        return PackageList;
    }

    public void setPackageList(List<PackageDetail> packageList) {
        PackageList = packageList;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getEvalNum() {
        return EvalNum;
    }

    public void setEvalNum(String evalNum) {
        EvalNum = evalNum;
    }

    public String getNurseLevel() {
        return NurseLevel;
    }

    public void setNurseLevel(String nurseLevel) {
        NurseLevel = nurseLevel;
    }

    public String getNurseAge() {
        return NurseAge;
    }

    public void setNurseAge(String nurseAge) {
        NurseAge = nurseAge;
    }

    public String getIsTJ() {
        return IsTJ;
    }

    public void setIsTJ(String isTJ) {
        IsTJ = isTJ;
    }

    public List<DateDetail> getWorkDateList() {
        return WorkDateList;
    }

    public void setWorkDateList(List<DateDetail> workDateList) {
        WorkDateList = workDateList;
    }

    public String getLoveNum() {
        return LoveNum;
    }

    public void setLoveNum(String loveNum) {
        LoveNum = loveNum;
    }

    public String getEvalUserName() {
        return EvalUserName;
    }

    public void setEvalUserName(String evalUserName) {
        EvalUserName = evalUserName;
    }

    public String getEvalUserPhoto() {
        return EvalUserPhoto;
    }

    public void setEvalUserPhoto(String evalUserPhoto) {
        EvalUserPhoto = evalUserPhoto;
    }

    public String getEvaluate() {
        return Evaluate;
    }

    public void setEvaluate(String evaluate) {
        Evaluate = evaluate;
    }

    public String getNurseId() {
        return NurseId;
    }

    public void setNurseId(String nurseId) {
        NurseId = nurseId;
    }

    public String getNurseName() {
        return NurseName;
    }

    public void setNurseName(String nurseName) {
        NurseName = nurseName;
    }

    public String getPortraitUrl() {
        return PortraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        PortraitUrl = portraitUrl;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getGrade() {
        return Grade;
    }

    /**
     * Accepts any string, including null or "", and replaces the "5" default with it.
     */
    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getAge() {
        return Age;
    }

    /**
     * getAge is declared earlier and setAge later, apart from each other; the pair still reads and
     * writes the single Age field.
     */
    public String getDoctorId() {
        return DoctorId;
    }

    public void setDoctorId(String doctorId) {
        DoctorId = doctorId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getServiceFee() {
        return ServiceFee;
    }

    public void setServiceFee(String serviceFee) {
        ServiceFee = serviceFee;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    /**
     * This setter writes only Age; NurseAge keeps its own value.
     */
    public void setAge(String age) {
        Age = age;
    }

    public String getNativePlace() {
        return NativePlace;
    }

    public void setNativePlace(String nativePlace) {
        NativePlace = nativePlace;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getServiceCount() {
        return ServiceCount;
    }

    public void setServiceCount(String serviceCount) {
        ServiceCount = serviceCount;
    }

    public String getWorkAge() {
        return WorkAge;
    }

    public void setWorkAge(String workAge) {
        WorkAge = workAge;
    }

    public String getSkilled() {
        return Skilled;
    }

    public void setSkilled(String skilled) {
        Skilled = skilled;
    }

    public String getIntrodution() {
        return Introdution;
    }

    public void setIntrodution(String introdution) {
        Introdution = introdution;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getNursePhoto() {
        return NursePhoto;
    }

    public void setNursePhoto(String nursePhoto) {
        NursePhoto = nursePhoto;
    }

    public String getNurseTypeCount() {
        return NurseTypeCount;
    }

    public void setNurseTypeCount(String nurseTypeCount) {
        NurseTypeCount = nurseTypeCount;
    }

    public String getNurseAuthCount() {
        return NurseAuthCount;
    }

    public void setNurseAuthCount(String nurseAuthCount) {
        NurseAuthCount = nurseAuthCount;
    }

    public String getNurseTagCount() {
        return NurseTagCount;
    }

    public void setNurseTagCount(String nurseTagCount) {
        NurseTagCount = nurseTagCount;
    }

    public List<NursetTypeDetail> getNurseTypeList() {
        return NurseTypeList;
    }

    /**
     * Does not update NurseTypeCount, so the two can disagree after this call.
     */
    public void setNurseTypeList(List<NursetTypeDetail> nurseTypeList) {
        NurseTypeList = nurseTypeList;
    }

    public List<AuthDetail> getNurseAuthList() {
        return NurseAuthList;
    }

    /**
     * Does not update NurseAuthCount or the NurseAuth string.
     */
    public void setNurseAuthList(List<AuthDetail> nurseAuthList) {
        NurseAuthList = nurseAuthList;
    }

    /**
     * Does not update NurseTagCount.
     */
    public void setNurseTagList(List<EvaluateTagBean> nurseTagList) {
        NurseTagList = nurseTagList;
    }

    public List<EvaluateTagBean> getNurseTagList() {
        return NurseTagList;
    }

    public String getPhotoId() {
        return PhotoId;
    }

    public void setPhotoId(String photoId) {
        PhotoId = photoId;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getPhotoPathMin() {
        return PhotoPathMin;
    }

    public void setPhotoPathMin(String photoPathMin) {
        PhotoPathMin = photoPathMin;
    }

    public List<ImageDetail> getImgList() {
        return ImgList;
    }

    /**
     * Replaces the image list reference. The getter then returns exactly the given list, or null
     * if null was passed.
     */
    public void setImgList(List<ImageDetail> imgList) {
        ImgList = imgList;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getNurseType() {
        return NurseType;
    }

    public void setNurseType(String nurseType) {
        NurseType = nurseType;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }
}

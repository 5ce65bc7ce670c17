/*
 * Holds one patient contact that can be passed between Android components as a Parcelable, with
 * equality based on its identifying and demographic fields. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, and the CREATOR field is what the
 * platform uses to rebuild instances. The checked flag is selection state that travels in the
 * parcel but takes no part in equality.
 */
package com.soltebex.njglyyBoneSurgery_patient.questionnaire.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Contact implements Parcelable {

    private String phone;
    private String patient_name;

    private int age;
    private int g_patient_id;
    private int group_id;
    private int patient_uid;
    private int gender;
    private String medical_type;

    private boolean checked;

    public Contact() {

    }

    /**
     * Two contacts are equal when age, group_id, patient_uid, gender, phone, patient_name and
     * medical_type all match. g_patient_id and checked are ignored, so two contacts that differ
     * only in those compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Contact contact = (Contact) o;

        if (age != contact.age) return false;
        if (group_id != contact.group_id) return false;
        if (patient_uid != contact.patient_uid) return false;
        if (gender != contact.gender) return false;
        if (!phone.equals(contact.phone)) return false;
        if (!patient_name.equals(contact.patient_name)) return false;
        return medical_type.equals(contact.medical_type);

    }

    /**
     * Combines the same seven fields that equals compares in a 31-based chain, so equal contacts
     * give equal hashes. Age is added before four more multiplications by 31, so raising age by 1
     * shifts the result by 31^4 = 923521, with int arithmetic wrapping on overflow.
     */
    @Override
    public int hashCode() {
        int result = phone.hashCode();
        result = 31 * result + patient_name.hashCode();
        result = 31 * result + age;
        result = 31 * result + group_id;
        result = 31 * result + patient_uid;
        result = 31 * result + gender;
        result = 31 * result + medical_type.hashCode();
        return result;
    }

    public int getAge() {
        return age;
    }

    public int getG_patient_id() {
        return g_patient_id;
    }

    public int getGender() {
        return gender;
    }

    public int getGroup_id() {
        return group_id;
    }

    public String getMedical_type() {
        return medical_type;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public int getPatient_uid() {
        return patient_uid;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setG_patient_id(int g_patient_id) {
        this.g_patient_id = g_patient_id;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setMedical_type(String medical_type) {
        this.medical_type = medical_type;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public void setPatient_uid(int patient_uid) {
        this.patient_uid = patient_uid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly. checked is written with
     * writeByte as one byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phone);
        dest.writeString(this.patient_name);
        dest.writeInt(this.g_patient_id);
        dest.writeInt(this.age);
        dest.writeInt(this.group_id);
        dest.writeInt(this.patient_uid);
        dest.writeInt(this.gender);
        dest.writeString(this.medical_type);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back in the order writeToParcel wrote, phone first and checked last; any nonzero byte
     * yields true.
     */
    protected Contact(Parcel in) {
        this.phone = in.readString();
        this.patient_name = in.readString();
        this.g_patient_id = in.readInt();
        this.age = in.readInt();
        this.group_id = in.readInt();
        this.patient_uid = in.readInt();
        this.gender = in.readInt();
        this.medical_type = in.readString();
        this.checked = in.readByte() != 0;
    }

    /**
     * newArray returns an array whose slots all start as null, for the platform to fill.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}

/*
 * Holds a doctor's details in plain fields set and read through accessors. It is Serializable so
 * it can be put into an Intent or Bundle. clinicId, clinicName and imageBmpFormat have setters but
 * no getters here.
 */
package com.torvovel.esharapp.entity;

import java.io.Serializable;
/**
 * A doctor the patient can chat with, as handed to the chat screen.
 */
public class ChatScreenEntity implements Serializable {
    /**
     * Ids are boxed Integers, so an unset id is null and callers that unbox getId must check for
     * null first.
     */
    private Integer id;
    private String name;
    private String title;
    private String address;
    private String specialityName;
    private Integer clinicId;
    private String clinicName;
    private String username;
    /**
     * password has a getter but no setter here, so this class alone cannot give it a value.
     */
    private String password;
    /**
     * The setter keeps the caller's array itself, so later changes to that array show through this
     * entity.
     */
    private byte[] imageBmpFormat;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSpecialityName() {
        return specialityName;
    }

    public void setSpecialityName(String specialityName) {
        this.specialityName = specialityName;
    }

    public void setClinicId(Integer clinicId) {
        this.clinicId = clinicId;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setImageBmpFormat(byte[] imageBmpFormat) {
        this.imageBmpFormat = imageBmpFormat;
    }
}

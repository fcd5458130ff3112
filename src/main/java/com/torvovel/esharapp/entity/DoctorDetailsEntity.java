package com.torvovel.esharapp.entity;

/**
 * A doctor chosen for a chat. The chat screen only declares a list of these; it reads no member.
 */
public class DoctorDetailsEntity {
}

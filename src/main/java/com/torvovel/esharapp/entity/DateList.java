package com.torvovel.esharapp.entity;

/**
 * Element type of AddMealActivity's myListItems list; nothing fills or reads it.
 */
public class DateList {
}

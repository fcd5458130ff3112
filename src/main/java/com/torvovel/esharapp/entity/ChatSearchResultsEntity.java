package com.torvovel.esharapp.entity;

/**
 * One hit of a chat search; ConstantDef keeps the list of the last search.
 */
public class ChatSearchResultsEntity {
}

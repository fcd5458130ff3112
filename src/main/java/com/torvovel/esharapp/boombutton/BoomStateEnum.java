/*
 * The before and after states of a boom and of a reboom.
 */
package com.torvovel.esharapp.boombutton;

enum BoomStateEnum {
    DidBoom, WillBoom, DidReboom, WillReboom
}

package com.torvovel.esharapp.newdashboardui;

/**
 * Element type of DashboardDetailActivity's per-unit range lists; nothing fills or reads them.
 */
public class UnitMinMax {
}

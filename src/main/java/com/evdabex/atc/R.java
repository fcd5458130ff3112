package com.evdabex.atc;

public final class R
{
}

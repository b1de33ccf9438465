package com.norsaro.util;

public class GXArraysForJdk1_1 {
}

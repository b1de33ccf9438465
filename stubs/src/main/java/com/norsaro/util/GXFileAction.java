package com.norsaro.util;

public class GXFileAction {
}

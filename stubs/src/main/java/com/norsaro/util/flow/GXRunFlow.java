package com.norsaro.util.flow;

public class GXRunFlow {
}

package com.norsaro.util;

public class GXCannotCreateFileException extends Exception {
}

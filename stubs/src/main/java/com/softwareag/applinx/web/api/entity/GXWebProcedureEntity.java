package com.softwareag.applinx.web.api.entity;

public class GXWebProcedureEntity {
}

package com.sysavan.basicfit.entities;

/**
 * Base class k klastam, predstavujucim jednotlive tabulky databazy.
 */

public class DatabaseEntity {

}

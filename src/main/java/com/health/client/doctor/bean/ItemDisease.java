/*
 * Empty class with no fields or methods.
 */
package com.health.client.doctor.bean;

public class ItemDisease {

}

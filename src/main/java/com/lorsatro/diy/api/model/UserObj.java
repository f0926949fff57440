/*
 * Declares a user model class that has no fields or methods.
 */
package com.lorsatro.diy.api.model;

public class UserObj {
}

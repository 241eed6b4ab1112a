package com.cn.zalsarex.entities;

/**
 * Reply of the update profile call; callers read nothing from it.
 */
public class UpdateProfileEntivity {
}

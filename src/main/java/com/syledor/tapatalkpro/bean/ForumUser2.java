package com.syledor.tapatalkpro.bean;

public class ForumUser2 {
}

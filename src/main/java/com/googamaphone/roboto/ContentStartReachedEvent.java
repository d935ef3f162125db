package com.googamaphone.roboto;

/**
 * The row before the one being read is not laid out yet: the list scrolls to it and reading retries it.
 */
public class ContentStartReachedEvent {
}

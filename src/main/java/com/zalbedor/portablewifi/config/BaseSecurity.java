package com.zalbedor.portablewifi.config;

/**
 * Base class of SecurityResolver.
 */
public abstract class BaseSecurity
{
}

package com.dormelio.util;

import java.util.Properties;

/**
 * The application's properties, from which a content capture reads its arguments.
 */
public class ApplicationProperties extends Properties
{
   /**
    * Fixed because Properties is Serializable, so serialized forms stay compatible.
    */
   private static final long serialVersionUID = 1L;
}

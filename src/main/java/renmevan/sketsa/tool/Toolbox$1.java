package renmevan.sketsa.tool;
